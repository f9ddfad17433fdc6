package uk.co.dalsanor.imagitechlibrary.util;

/**
 * A collection of utility methods for ordinary boolean operations.
 */
public class BooleanUtils {

    /**
     * A null or empty array counts as zero.
     */
    public static int countTrue(boolean[] source) {
        int t = 0;
        if (source == null) return 0;
        for (boolean i : source) {
            if (i) ++t;
        }
        return t;
    }
}
