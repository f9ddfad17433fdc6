/*
 * Static analytics entry points that only write screens and events to the Timber info log. The
 * Context argument is not read, and the private constructor blocks instantiation.
 */
package analytics;

import android.content.Context;

import timber.log.Timber;

/**
 * Stand-in for the analytics service (not served): screens and events are only logged.
 */
public final class AnalyticsLogger {
    private AnalyticsLogger() {
    }

    public static void logScreen(Context context, String screenName) {
        Timber.i("analytics screen: %s", screenName);
    }

    public static void logEvent(Context context, String event, Object value) {
        Timber.i("analytics event: %s = %s", event, value);
    }
}
