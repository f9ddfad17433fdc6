/*
 * Logs the simple class name of each tracked screen, or null when the screen is null.
 */
package tracking;

import timber.log.Timber;

/** Stand-in for the screen tracker: records the tracked screen in the log only. */
public class Tracker {
    public void track(Object screen) {
        Timber.d("track %s", screen == null ? null : screen.getClass().getSimpleName());
    }
}
