/*
 * Interstitial ad hooks that never have an ad. isReady and isLoaded always return false, and
 * attach and detach only log. connectivityChanges wraps an empty Observable, so a subscriber gets
 * completion with no states.
 */
package ads;

import android.app.Activity;

import io.reactivex.Observable;
import logging.Logger;
import network.ConnectivityState;
import reactive.EventStream;

/**
 * Stand-in interstitial ads: this build shows no ads, so an ad is never loaded nor ready, and the
 * connectivity stream it would load over stays empty. Calls are only logged.
 */
public class InterstitialController {

    public boolean isReady() {
        Logger.debug("Interstitial ad asked for: none in this build");
        return false;
    }

    public void attach(Activity activity) {
        // activity must not be null, because its class is read for the log line.
        Logger.debug("Interstitial ads attached to %s", activity.getClass().getSimpleName());
    }

    public void detach() {
        Logger.debug("Interstitial ads detached");
    }

    public boolean isLoaded() {
        return false;
    }

    public EventStream<ConnectivityState> connectivityChanges() {
        return new EventStream<>(Observable.<ConnectivityState>empty());
    }
}
