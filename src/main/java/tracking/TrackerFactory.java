/*
 * isUnavailable always reports false, and create returns a new Tracker on every call.
 */
package tracking;

import android.content.Context;

/** Builds the app's tracker; the logging stand-in is always available. */
public final class TrackerFactory {
    private TrackerFactory() {
    }

    public static boolean isUnavailable(Context context) {
        return false;
    }

    public static Tracker create(Context context) {
        return new Tracker();
    }
}
