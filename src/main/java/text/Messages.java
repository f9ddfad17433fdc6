/*
 * Holds shared user-facing text as string constants.
 */
package text;

public class Messages {

    public static final String VOICEOVER_ERROR = "Voice-over needs an internet connection. Please check your connection and try again.";
}
