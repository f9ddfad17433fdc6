/*
 * Declares the purchase and subscription operations the app uses. It exposes product price details
 * and the available, purchased and subscribed flags. Purchase, verification, subscription and
 * restore calls report failures through an optional PurchaseErrorListener with a PurchaseError
 * value.
 */
package uk.co.dalsanor.learn2

import android.app.Activity
import android.content.Context

interface PurchaseManager {
    interface PurchaseErrorListener {
        fun onPurchaseError(purchaseError: PurchaseError)
    }
    enum class PurchaseError {
        IapNotBought,
        ServerSideCheckFailed,
        BillingStoreUnavailable,
        ;
        companion object {
            @JvmField
            val defaultError = IapNotBought
            @JvmField
            val serverCheckError = ServerSideCheckFailed
            @JvmField
            val storeError = BillingStoreUnavailable
        }
    }

    // PUBLIC properties...
    val priceText: String?
    val currency: String?
    val productId: String?
    val isAvailable: Boolean
    val isPurchased: Boolean
    val isSubscribed: Boolean

    // PUBLIC functions...
    fun connect()
    fun disconnect()
    /**
     * The listener is nullable, so a caller may start a purchase without receiving error
     * callbacks.
     */
    fun launchPurchase(activity: Activity, listener: PurchaseErrorListener?)
    fun verifyPurchase(activity: Context, listener: PurchaseErrorListener?)
    fun startSubscription(activity: Activity, listener: PurchaseErrorListener?)
    fun restorePurchases(context: Context, listener: PurchaseErrorListener?)
}
