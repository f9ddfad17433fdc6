// Stand-in for ksoap2-android's ServiceConnection (ksoap2 not served): opens the HTTP connection for one call.
package org.ksoap2.transport;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * ksoap2's own ServiceConnection declares connect, disconnect, request-header and stream methods
 * rather than this single openConnection.
 */
public interface ServiceConnection {
    HttpURLConnection openConnection() throws IOException;
}
