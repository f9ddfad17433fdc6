/*
 * Ads and consent entry points that display nothing. start and showConsentForm only write debug
 * logs, and getEvents returns an Observable that completes at once without emitting.
 */
package ads;

import android.app.Activity;

import io.reactivex.Observable;
import timber.log.Timber;

/**
 * Stand-in for the ads/consent controller (not served): no ads, no events; calls are only logged.
 */
public class AdsController {
    public void start() {
        Timber.d("ads: start");
    }

    public Observable<AdsEvent> getEvents(Activity activity) {
        return Observable.empty();
    }

    public void showConsentForm(Activity activity) {
        Timber.d("ads: consent form requested");
    }
}
