package uk.co.dalsanor.imagitechlibrary.util;

/**
 * A collection of utility methods for ordinary boolean operations.
 */
public class BooleanUtils {

    /**
     * A null or empty array counts as zero.
     */
    public static int countTrue(boolean[] source) {
        int count = 0;
        if (source == null) return 0;
        for (boolean value : source) {
            if (value) ++count;
        }
        return count;
    }
}
