/*
 * Base for the voice-over URL builders: it holds the application context and the base URL, and it
 * reads the language each time it is asked.
 */
package app.voiceover2;

import android.content.Context;

import com.prometric.odtt.R;

import app.voiceover.UrlBuilder;
import uk.co.dalsanor.learn2.AppPreferences;
import uk.co.dalsanor.learn2.TheoryQuestion;

public abstract class VoiceOverUrlResolver implements UrlBuilder<TheoryQuestion, Void, Integer> {
    protected final Context context;
    private final String baseUrl;

    VoiceOverUrlResolver(Context context) {
        // The default base URL comes from a string resource.
        this(context, context.getString(R.string.voiceovers_base_url));
    }

    VoiceOverUrlResolver(Context context, String baseUrl) {
        // Keeping the application context means the resolver does not hold on to a shorter-lived
        // context passed in.
        this.context = context.getApplicationContext();
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public String getLanguage() {
        // The language is read from preferences on every call, so a change applies to the next URL
        // without a new resolver.
        return AppPreferences.getVoiceoverLanguageId(this.context);
    }
}
