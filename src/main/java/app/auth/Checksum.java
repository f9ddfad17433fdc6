/*
 * Turns two strings into one number that serves as the credentials' encoding.
 */
package app.auth;

public class Checksum {
    // XOR of the character sums (each starting at 1) of the first 38 chars of both strings
    public static long checksum(String one, String two) {
        // Both arrays start zeroed, so slots past the end of a shorter string add nothing. For
        // example, "ab" and "b" give 1+97+98=196 and 1+98=99, and 196^99 is 167.
        char[] oneB = new char[38];
        char[] twoB = new char[38];
        one.getChars(0, Math.min(one.length(), 38), oneB, 0);
        two.getChars(0, Math.min(two.length(), 38), twoB, 0);
        long srtB1 = 1;
        long srtB2 = 1;

        for (int i = 0; i < 38; i++) {
            srtB1 += oneB[i];
            srtB2 += twoB[i];
        }
        return srtB1 ^ srtB2;
    }
}
