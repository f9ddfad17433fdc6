/*
 * Keeps one set of credentials in memory and mirrors it in the private "auth" preferences.
 * getCredentials tries the in-memory copy first, then the stored copy, and only then asks the SOAP
 * service for a new token. A successful fetch derives the encoding with Checksum, stamps it with
 * the current time and persists it.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

import org.threeten.bp.format.DateTimeParseException;

import org.threeten.bp.Instant;

public class AuthManager {

    private final AuthSoapClient soapClient;
    private final SharedPreferences prefs;
    private Credentials credentials;
    private final String appName;
    private final String appVersion;
    private String lastToken;

    public AuthManager(Context context, AuthSoapClient service, String app, String version) {
        prefs = context.getSharedPreferences("auth", Context.MODE_PRIVATE);
        soapClient = service;
        appName = app;
        appVersion = version;
    }

    private void saveCredentials(Credentials creds) {
        prefs.edit()
                .putLong("auth_encode", creds.authEncode())
                .putString("auth_timestamp", creds.timestamp().toString())
                .putString("request_token", creds.requestToken())
                .apply();
    }

    public static String generateRequestToken() {
        return "{" + UUID.randomUUID().toString() + "}";
    }

    /**
     * All three keys must be present. A missing or unparsable timestamp returns false and leaves
     * credentials untouched. A loaded but expired set is still assigned to credentials, and the
     * result is then whatever isValid says.
     */
    private boolean loadCredentials() {
        if (prefs.contains("request_token") && prefs.contains("auth_timestamp")
                && prefs.contains("auth_encode")) {
            String token = prefs.getString("request_token", "");
            long encode = prefs.getLong("auth_encode", 0);
            Instant timestamp;
            try {
                timestamp = Instant.parse(prefs.getString("auth_timestamp", null));
            } catch (NullPointerException | DateTimeParseException | ClassCastException ne) {
                return false;
            }
            credentials = Credentials.create(token, encode, timestamp);
            return hasValidCredentials();
        }
        return false;
    }

    void requestNewCredentials() {
        String requestToken = generateRequestToken();
        // The service answers "" on any failure. In that case credentials, lastToken and the
        // stored values keep their previous contents.
        String token = soapClient.fetchAuthToken(requestToken, "Android", Build.VERSION.RELEASE, appName, appVersion);
        if (token != null && token.length() > 0) {
            lastToken = token;
            // The encoding is the checksum of the request token paired with the returned token.
            // The current time is stamped on it, so the validity window starts now.
            long checksum = Checksum.checksum(requestToken, token);
            credentials = Credentials.create(requestToken, checksum, Instant.now());
            saveCredentials(credentials);
        }
    }

    public Credentials getCredentials() {
        // Preferences are read only when the in-memory set is missing or expired, and the network
        // is used only when both fail. If the fetch fails too, the result may be null or an
        // expired set.
        if (!hasValidCredentials() && !loadCredentials()) {
            requestNewCredentials();
        }
        return credentials;
    }

    public boolean hasValidCredentials() {
        return credentials != null && credentials.isValid();
    }
}
