package policy;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.vending.licensing.Obfuscator;
import com.google.android.vending.licensing.Policy;

/**
 * Licence policy: access is allowed only when the licensing response kept, obfuscated, in shared preferences
 * was LICENSED. Nothing stores one (the checker stand-in never answers LICENSED).
 */
public class PolicyStore implements Policy {
    private static final String PREFS = "licence_policy";
    private static final String KEY_LAST_RESPONSE = "lastResponse";

    private final SharedPreferences preferences;
    private final Obfuscator obfuscator;
    private final String key;

    public PolicyStore(Context context, Obfuscator obfuscator, String key) {
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.obfuscator = obfuscator;
        this.key = key;
    }

    @Override
    public boolean allowAccess() {
        String stored = preferences.getString(KEY_LAST_RESPONSE, null);
        // With no stored response, access is refused.
        if (stored == null) {
            return false;
        }
        try {
            // A value that is not a number makes parseInt throw NumberFormatException, and this or
            // any other runtime failure here refuses access.
            return Integer.parseInt(obfuscator.unobfuscate(stored, key)) == LICENSED;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
