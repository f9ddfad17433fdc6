/*
 * Sends a fixed help_opened event with the value questions through AnalyticsLogger. The class
 * cannot be instantiated.
 */
package analytics;

import android.content.Context;

/**
 * Records that the question screen's help was opened (through the app's analytics logger).
 */
public final class HelpTracker {
    private HelpTracker() {
    }

    public static void logHelpOpened(Context context) {
        AnalyticsLogger.logEvent(context, "help_opened", "questions");
    }
}
