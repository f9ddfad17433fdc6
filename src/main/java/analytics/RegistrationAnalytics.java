/*
 * Writes registration events to the Timber info log. The Context parameter is not read, and the
 * class cannot be instantiated.
 */
package analytics;

import android.content.Context;

import timber.log.Timber;

/**
 * Stand-in for the registration analytics (not served): events are only logged.
 */
public final class RegistrationAnalytics {
    private RegistrationAnalytics() {
    }

    public static void logEvent(Context context, String event) {
        Timber.i("registration event: %s", event);
    }
}
