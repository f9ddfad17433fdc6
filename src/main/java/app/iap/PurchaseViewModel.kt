/*
 * Holds purchase screen state: a selected purchase error, exposed as subscription, and the
 * availability and price text for three products. The price triple starts from the application's
 * ProductAvailability flags with empty prices. setPriceStatus replaces it, and the triple fans out
 * into Boolean readiness streams that only emit on change. Construction requires an Application
 * that is a LearnApplicationBase.
 */
package app.iap

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import liveevent.LiveEvent
import uk.co.dalsanor.learn2.LearnApplicationBase
import uk.co.dalsanor.learn2.PurchaseManager

class PurchaseViewModel(app: Application) : AndroidViewModel(app) {
    val events = LiveEvent<Unit>()

    fun clearSelection() {
        selectSubscription(null)
    }

    /**
     * Uses setValue, so it must run on the main thread; passing null clears the selection.
     */
    fun selectSubscription(subscription: PurchaseManager.PurchaseError?) {
        selectedSubscription.setValue(subscription)
    }

    private val application: Application
    init {
        application = app
    }

    private val selectedSubscription = MutableLiveData<PurchaseManager.PurchaseError?>(null)
    /**
     * A null selection switches to a MutableLiveData with no value, so observers receive nothing
     * rather than a null.
     */
    val subscription: LiveData<PurchaseManager.PurchaseError> = selectedSubscription.switchMap {
        if (it == null)
            MutableLiveData()
        else MutableLiveData(it)
    }

    /**
     * Throws ClassCastException unless the Application is a LearnApplicationBase.
     */
    private val availability: ProductAvailability = (app as LearnApplicationBase).theoryStore.contentSource

    // Availability flag and price text for each of the three products
    private val mutablePriceStatus = MutableLiveData<Triple<Pair<Boolean, String>, Pair<Boolean, String>, Pair<Boolean, String>>>()
    private val priceStatus: LiveData<Triple<Pair<Boolean, String>, Pair<Boolean, String>, Pair<Boolean, String>>> = mutablePriceStatus

    /**
     * Slot order is subscription, singles, one-off, each paired with its price text; setValue
     * requires the main thread.
     */
    fun setPriceStatus(subscriptionAvailable: Boolean, singlesAvailable: Boolean, oneOffAvailable: Boolean, price1: String, price2: String, price3: String) {
        mutablePriceStatus.setValue(Triple(subscriptionAvailable to price1, singlesAvailable to price2, oneOffAvailable to price3))
    }

    init {
        // postValue delivers on the main thread later, so this initial triple is not visible
        // synchronously right after construction.
        mutablePriceStatus.postValue(Triple(availability.isProduct1Available to "", availability.isProduct2Available to "", availability.isProduct3Available to ""))
    }

    private val navigationEvents = LiveEvent<IdValue>()

    val navigation: LiveData<IdValue> = navigationEvents

    /**
     * distinctUntilChanged drops updates where only the price text changes or the flag repeats.
     */
    val price1Ready: LiveData<Boolean> = priceStatus.map {
        it.first.first
    }.distinctUntilChanged()
    private val price2Ready: LiveData<Boolean> = priceStatus.map {
        it.second.first
    }.distinctUntilChanged()
    private val price3Ready: LiveData<Boolean> = priceStatus.map {
        it.third.first
    }.distinctUntilChanged()
    /**
     * For example, flags (false, true, false) make this true while price1Ready stays false.
     */
    val anyPriceReady: LiveData<Boolean> = priceStatus.map {
        it.first.first || it.second.first || it.third.first
    }.distinctUntilChanged()
}
