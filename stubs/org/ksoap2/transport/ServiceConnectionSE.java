// Stand-in for ksoap2-android's ServiceConnectionSE (ksoap2 not served): an HttpURLConnection to the service URL.
package org.ksoap2.transport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceConnectionSE implements ServiceConnection {
    protected final String url;
    protected final int timeout;

    public ServiceConnectionSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    @Override
    public HttpURLConnection openConnection() throws IOException {
        // Opens a new connection on every call, while ksoap2's class opens its connection once in
        // its constructor.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        return connection;
    }
}
