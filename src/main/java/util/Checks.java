/*
 * Static guards that throw a NullPointerException or an IllegalArgumentException without a message
 * when a check fails, and otherwise return quietly.
 */
package util;

/**
 * Argument and null checks.
 */
public final class Checks {
    private Checks() {
    }

    /**
     * Returns its argument so that the check and the assignment fit in one expression.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
