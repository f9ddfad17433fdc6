/*
 * Every method passes a format string and its arguments straight to the matching Timber level, so
 * nothing is printed unless a Timber tree is planted.
 */
package logging;

import timber.log.Timber;

/** The app's one logger: a thin Timber wrapper. */
public final class Logger {
    private Logger() {
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void d(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    /**
     * info and log both write at info level.
     */
    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void log(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void warn(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    /**
     * warning does the same as the one-argument warn.
     */
    public static void warning(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    /**
     * logException does the same as error with a throwable.
     */
    public static void logException(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    /**
     * Logs at Timber's wtf level, above error.
     */
    public static void critical(String message, Object... args) {
        Timber.wtf(message, args);
    }
}
