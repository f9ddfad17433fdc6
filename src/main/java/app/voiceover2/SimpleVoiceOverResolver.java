/*
 * Maps a theory question and a part bitmask to a voice-over URL under the base URL and language
 * folder. Answer parts get a letter, the 32768 part gets "R", and any other part maps to the
 * question's own file.
 */
package app.voiceover2;

import android.content.Context;

import java.util.Locale;

import uk.co.dalsanor.imagitechlibrary.util.BitmaskUtils;
import uk.co.dalsanor.learn2.TheoryQuestion;

/**
 * Builds voice-over URLs of the form base/language/id[-part]-LANGUAGE.mp3.
 */
public class SimpleVoiceOverResolver extends VoiceOverUrlResolver {

    public SimpleVoiceOverResolver(Context context) {
        super(context);
    }

    @Override
    public String buildUrl(TheoryQuestion input, Void params, Integer bitmask) {
        String baseUrl = this.getBaseUrl();
        String questionId = input.getId();
        String language = this.getLanguage();
        // Locale.US keeps upper-casing independent of the device locale, some of which map letters
        // such as "i" differently.
        String upperLanguage = language.toUpperCase(Locale.US);
        String qualifier = null;
        // 8223 is the union of the six answer flags checked below (1, 2, 4, 8, 16 and 8192), and
        // the first flag found in that order picks the letter. For example, flag 4 on question
        // "Q12" in language "en" gives "en/Q12-C-EN.mp3" after the base URL.
        if (BitmaskUtils.hasBits(bitmask, 8223)) {
            String[] answerPrefixes = {"A", "B", "C", "D", "E", "F"};
            int i = -1;
            if (BitmaskUtils.hasFlag(bitmask, 1)) {
                i = 0;
            } else if (BitmaskUtils.hasFlag(bitmask, 2)) {
                i = 1;
            } else if (BitmaskUtils.hasFlag(bitmask, 4)) {
                i = 2;
            } else if (BitmaskUtils.hasFlag(bitmask, 8)) {
                i = 3;
            } else if (BitmaskUtils.hasFlag(bitmask, 16)) {
                i = 4;
            } else if (BitmaskUtils.hasFlag(bitmask, 8192)) {
                i = 5;
            }
            qualifier = answerPrefixes[i];
            qualifier = questionId + "-" + qualifier + "-" + upperLanguage + ".mp3";
        } else if (BitmaskUtils.hasFlag(bitmask, 32768)) {
            qualifier = questionId + "-R-" + upperLanguage + ".mp3";
        } else {
            qualifier = questionId + "-" + upperLanguage + ".mp3";
        }

        return baseUrl + language + "/" + qualifier;
    }
}
