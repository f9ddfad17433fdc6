/*
 * Supported languages, each pairing a display name with its short language code.
 */
package uk.co.dalsanor.learn2;

public enum Language {
    ENGLISH("English", "en");

    public final String displayName;
    public final String code;
    Language(final String displayName, final String code) {
        this.displayName = displayName;
        this.code = code;
    }
}
