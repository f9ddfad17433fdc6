/*
 * Looks up the media server address with the current credentials. If the first answer is blank, it
 * requests new credentials and tries once more. The address is returned with its spaces escaped.
 */
package app.auth;

public class MediaUrlResolver {


    private final AuthSoapClient soapClient;
    private final AuthManager authManager;

    public MediaUrlResolver(AuthSoapClient soapClient, AuthManager manager) {
        this.soapClient = soapClient;
        this.authManager = manager;
    }

    public AuthSoapClient getSoapClient() {
        return soapClient;
    }

    public String resolveMediaUrl() {
        Credentials credentials = getAuthManager().getCredentials();
        if (credentials == null) {
            // No token could be had, so no lookup is made; blank, as getMediaServer answers a failure.
            return "";
        }
        String mediaServer = getSoapClient().getMediaServer(credentials.requestToken(),
                credentials.authEncode(), true);
        // On a blank answer, a new token is requested even if the cached one is still within its
        // validity window. The lookup then runs once more, and the second answer is used whatever
        // it is.
        if (mediaServer == null || mediaServer.isEmpty()) {
            authManager.requestNewCredentials();
            credentials = authManager.getCredentials();
            mediaServer = getSoapClient().getMediaServer(credentials.requestToken(),
                    credentials.authEncode(), true);

        }
        return encodeSpaces(mediaServer);
    }

    protected String encodeSpaces(String servername) {
        // Only spaces are escaped, so "my server/x y" becomes "my%20server/x%20y".
        return servername.replaceAll(" ", "%20");
    }

    public AuthManager getAuthManager() {
        return authManager;
    }
}
