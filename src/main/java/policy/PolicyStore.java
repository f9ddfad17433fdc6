package policy;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.vending.licensing.Obfuscator;
import com.google.android.vending.licensing.Policy;

/**
 * Licence policy that keeps the last licensing response, obfuscated, in shared preferences. Access is
 * allowed only when that response was LICENSED.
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

    public void processServerResponse(int response) {
        preferences.edit()
                .putString(KEY_LAST_RESPONSE, obfuscator.obfuscate(Integer.toString(response), key))
                .apply();
    }

    @Override
    public boolean allowAccess() {
        String stored = preferences.getString(KEY_LAST_RESPONSE, null);
        if (stored == null) {
            return false;
        }
        try {
            return Integer.parseInt(obfuscator.unobfuscate(stored, key)) == LICENSED;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
