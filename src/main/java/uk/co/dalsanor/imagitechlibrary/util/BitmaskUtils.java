package uk.co.dalsanor.imagitechlibrary.util;

/**
 * A collection of utility methods for performing common bit wise operations.
 */
public abstract class BitmaskUtils {

    /**
     * True when any bit of flag is set; flag zero always gives false.
     */
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) > 0;
    }

    public static boolean hasBits(int set, int flags) {
        return (set & flags) > 0;
    }
}
