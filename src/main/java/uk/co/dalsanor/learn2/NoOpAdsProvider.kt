package uk.co.dalsanor.learn2

import android.app.Activity
import android.content.Context

/**
 * Reports everything as purchased. Purchase, subscription and verification calls do nothing and
 * never call errorListener.
 */
class NoOpAdsProvider : PurchaseManager {

    override fun connect() {}

    override fun disconnect() {}

    override fun isPurchased() = true

    override fun launchPurchase(activity: Activity,
                                errorListener: PurchaseManager.PurchaseErrorListener) {
    }

    override fun startSubscription(activity: Activity,
                                   errorListener: PurchaseManager.PurchaseErrorListener) {}

    override fun verifyPurchase(context: Context,
                                errorListener: PurchaseManager.PurchaseErrorListener) {}

}
