/*
 * Links a FragmentActivity to the app's PurchaseManager and an activity-scoped PurchaseViewModel.
 * initialize() must run first, because every other method uses lateinit fields that only it sets.
 * It observes the view model's navigation and events to start purchases and restores. Every
 * purchase error callback ends in updateIapStatus2, which reads three status flags on the io
 * thread and publishes them, with product id, currency and price text, through setPriceStatus.
 * release2 undoes what initialize() set up.
 */
package app.iap

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import logging.Logger
import uk.co.dalsanor.learn2.LearnApplicationBase
import uk.co.dalsanor.learn2.PurchaseManager

class IapManager(
    private val activity: FragmentActivity,
    private val telemetryKey: String
) {
    private lateinit var inAppPurchaseHelper: PurchaseManager

    private lateinit var repository: ProductAvailability

    private lateinit var iapViewModel: PurchaseViewModel
    private var iapLevel: IdValue? = null
    /**
     * Holds pending status refreshes so that release2 can cancel them.
     */
    private val disposables = CompositeDisposable()

    private val purchaseListener: PurchaseManager.PurchaseErrorListener = object : PurchaseManager.PurchaseErrorListener {
        override fun onPurchaseError(reason: PurchaseManager.PurchaseError) {
            Logger.warning("Purchase unsuccessful")
            // An unavailable store is passed to the view model as the reason. Any other error
            // clears its selection instead. Both paths then refresh the status.
            if (reason == PurchaseManager.PurchaseError.BillingStoreUnavailable) {
                iapViewModel.selectSubscription(reason)
            } else {
                refreshIapViewModel()
            }
            updateIapStatus2()
        }
    }

    fun restorePurchases() {
        inAppPurchaseHelper.connect()
    }

    fun registerPurchaseListener() {
        // This listener only refreshes the status; the error reason is not passed on.
        inAppPurchaseHelper.verifyPurchase(activity, object : PurchaseManager.PurchaseErrorListener {
            override fun onPurchaseError(reason: PurchaseManager.PurchaseError) {
                updateIapStatus2()
            }
        })
    }

    /**
     * Clears every status refresh added through updateIapStatus2 and the observers added by
     * initialize() before calling disconnect().
     */
    fun release2() {
        Logger.debug("release() called")
        // clear() rather than dispose() keeps the container usable, so refreshes added after a
        // later initialize() are tracked instead of being disposed at once.
        disposables.clear()
        iapViewModel.navigation.removeObservers(activity)
        iapViewModel.events.removeObservers(activity)
        inAppPurchaseHelper.disconnect()
    }

    fun initialize() {
        // Both objects come from the application's theoryStore, and the cast fails if the
        // application is not a LearnApplicationBase.
        inAppPurchaseHelper = (activity.applicationContext as LearnApplicationBase).theoryStore.contentState
        repository = (activity.applicationContext as LearnApplicationBase).theoryStore.contentSource
        // The view model is scoped to the activity, so anything requesting PurchaseViewModel with
        // the same activity shares its LiveData.
        iapViewModel = ViewModelProvider(activity).get(PurchaseViewModel::class.java)
        iapViewModel.navigation.observe(activity) { level ->
            iapLevel = level
            // Reference equality: only the Default instance itself starts a purchase. Any
            // other level is just recorded.
            if (level === Default) {
                inAppPurchaseHelper.launchPurchase(activity, purchaseListener)
            }
        }
        // Each event starts a restore with the application context. Its failures go to the view
        // model and then refresh the status.
        iapViewModel.events.observe(activity) { _: Unit ->
            inAppPurchaseHelper.restorePurchases(
                activity.applicationContext,
                object : PurchaseManager.PurchaseErrorListener {
                    override fun onPurchaseError(reason: PurchaseManager.PurchaseError) {
                        iapViewModel.selectSubscription(reason)
                        updateIapStatus2()
                    }
                })
        }
        // Called once per initialize(). Reasons reported here go to the view model before a status
        // refresh.
        inAppPurchaseHelper.startSubscription(activity, object : PurchaseManager.PurchaseErrorListener {
            override fun onPurchaseError(reason: PurchaseManager.PurchaseError) {
                Logger.debug("onNoValidPurchase() called with: reason = $reason")
                iapViewModel.selectSubscription(reason)
                updateIapStatus2()
            }
        })
    }

    private fun refreshIapViewModel() {
        iapViewModel.clearSelection()
    }

    private fun updateIapStatus2() {
        Logger.debug("updateIapStatus() called")
        // Each call adds its own subscription, and calls may overlap. They are only cancelled
        // together, by release2.
        disposables.add(
            Single.fromCallable { collectIapStatus() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ status ->
                    iapViewModel.setPriceStatus(
                        status.first,
                        status.second,
                        status.third,
                        inAppPurchaseHelper.productId ?: "",
                        inAppPurchaseHelper.currency ?: "",
                        inAppPurchaseHelper.priceText ?: ""
                    )
                }, { e ->
                    logStatusError(e)
                })
        )
    }

    /**
     * Order matters here: purchased, available and subscribed become first, second and third in
     * setPriceStatus.
     */
    private fun collectIapStatus(): Triple<Boolean, Boolean, Boolean> {
        val purchased = inAppPurchaseHelper.isPurchased
        val available = inAppPurchaseHelper.isAvailable
        val subscribed = inAppPurchaseHelper.isSubscribed
        return Triple(purchased, available, subscribed)
    }

    private fun logStatusError(e: Throwable) {
        Logger.error(e, "Couldn't check IAP status")
    }
}
