/*
 * Implements PurchaseManager with no billing behind it. Connect, disconnect and every launch,
 * subscribe, verify and restore call return at once without touching their error listeners. The
 * price, currency and product id are null.
 */
package uk.co.dalsanor.learn2

import android.app.Activity
import android.content.Context

class NoOpAdsProvider : PurchaseManager {

    override fun connect() {}

    override fun disconnect() {}

    override val priceText: String? = null
    override val currency: String? = null
    override val productId: String? = null
    override val isAvailable = false
    /**
     * isPurchased is true while isAvailable and isSubscribed are false, so a caller that reads
     * only isPurchased sees the purchase as made.
     */
    override val isPurchased = true
    override val isSubscribed = false

    override fun launchPurchase(activity: Activity,
                                errorListener: PurchaseManager.PurchaseErrorListener?) {
    }

    override fun startSubscription(activity: Activity,
                                   errorListener: PurchaseManager.PurchaseErrorListener?) {}

    override fun verifyPurchase(context: Context,
                                errorListener: PurchaseManager.PurchaseErrorListener?) {}

    override fun restorePurchases(context: Context,
                                  errorListener: PurchaseManager.PurchaseErrorListener?) {}

}
