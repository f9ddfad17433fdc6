/*
 * Robolectric tests that run MediaUrlResolver with an AuthManager against a local
 * MediaStandInServer. Each test checks both the media server URL returned and the exact order of
 * SOAP operations the server recorded. A fresh server is created before each test and closed after
 * it.
 */
package app.auth;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.Instant;

import stubs.standin.MediaStandInServer;

@RunWith(RobolectricTestRunner.class)
public class MediaUrlLookupTest {

    private MediaStandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // A new server per test means operations() sees only this test's requests.
        server = new MediaStandInServer(0);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // This also runs after the test that has already closed the server itself.
        server.close();
    }

    /** The app's SOAP client with its service URL setting pointed at the stand-in service. */
    private AuthSoapClient client() {
        return new AuthSoapClient(context, server.serviceUrl());
    }

    /**
     * Collects operation names in the order the server received them. The tests compare the whole
     * list, so any extra or missing call fails them.
     */
    private List<String> operations() {
        List<String> ops = new ArrayList<>();
        for (MediaStandInServer.Request r : server.requests()) {
            ops.add(r.operation);
        }
        return ops;
    }

    @Test
    public void lookupSignsInThenAsksForTheMediaServer() {
        AuthSoapClient client = client();
        // A fresh Robolectric application has no stored credentials, so a token has to be fetched
        // before the media-server call.
        MediaUrlResolver resolver = new MediaUrlResolver(client, new AuthManager(context, client, "Driving Theory Test", "1.32.22"));

        // The expected value is whatever media server URL this server hands out.
        assertEquals(server.mediaServer(), resolver.resolveMediaUrl());
        assertEquals(Arrays.asList("GetAuthToken", "GetMediaServer"), operations());
    }

    @Test
    public void refusedCredentialsAreRenewedOnce() {
        // Stored credentials the service never issued: the first answer is blank, so new ones are asked for.
        context.getSharedPreferences("auth", Context.MODE_PRIVATE).edit()
                .putString("request_token", AuthManager.generateRequestToken())
                .putLong("auth_encode", 42L)
                .putString("auth_timestamp", Instant.now().toString())
                .commit();
        AuthSoapClient client = client();
        MediaUrlResolver resolver = new MediaUrlResolver(client, new AuthManager(context, client, "Driving Theory Test", "1.32.22"));

        assertEquals(server.mediaServer(), resolver.resolveMediaUrl());
        // The stored credentials are tried first. The blank answer leads to one GetAuthToken, and
        // then the media call is made once more.
        assertEquals(Arrays.asList("GetMediaServer", "GetAuthToken", "GetMediaServer"), operations());
    }

    @Test
    public void unreachableServiceGivesABlankMediaServer() throws Exception {
        AuthSoapClient client = client();
        server.close(); // the token request fails, so no credentials are stored
        MediaUrlResolver resolver = new MediaUrlResolver(client, new AuthManager(context, client, "Driving Theory Test", "1.32.22"));

        // With no credentials and no reachable service, the resolver returns an empty string
        // rather than throwing.
        assertEquals("", resolver.resolveMediaUrl());
    }
}
