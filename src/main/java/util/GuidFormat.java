/*
 * Static helper in which null passes through unchanged.
 */
package util;

/**
 * The one written form of a Guid: trimmed, without the surrounding braces some sources add.
 */
public final class GuidFormat {
    private GuidFormat() {
    }

    public static String normalise(String value) {
        if (value == null) {
            return null;
        }
        String result = value.trim();
        // Only one pair of braces is removed, and only when both ends have one. For example, "
        // {ab} " gives "ab", while "{ab" is returned as "{ab".
        if (result.startsWith("{") && result.endsWith("}")) {
            result = result.substring(1, result.length() - 1).trim();
        }
        return result;
    }
}
