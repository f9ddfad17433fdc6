/*
 * One static scaling function that uses exact integer arithmetic when one of multiplier and
 * divisor divides the other, and falls back to double arithmetic otherwise.
 */
package util;

/**
 * Media time arithmetic.
 */
public final class MediaUtils {
    private MediaUtils() {
    }

    /** timestamp * multiplier / divisor, avoiding overflow where one divides the other. */
    public static long scaleLargeTimestamp(long timestamp, long multiplier, long divisor) {
        // For example, timestamp 3,000,000 with multiplier 1000 and divisor 1,000,000 divides by
        // 1000 and gives 3000.
        if (divisor >= multiplier && multiplier != 0 && divisor % multiplier == 0) {
            return timestamp / (divisor / multiplier);
        } else if (divisor < multiplier && multiplier % divisor == 0) {
            // A divisor of 0 reaches this test and throws ArithmeticException from the remainder.
            return timestamp * (multiplier / divisor);
        } else {
            // The double path can lose precision for very large timestamps.
            return (long) (timestamp * ((double) multiplier / divisor));
        }
    }
}
