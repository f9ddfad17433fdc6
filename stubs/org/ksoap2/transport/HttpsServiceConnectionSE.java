// Stand-in for ksoap2-android's HttpsServiceConnectionSE (ksoap2 not served): an HTTPS connection that can use a
// given SSLSocketFactory.
package org.ksoap2.transport;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpsServiceConnectionSE extends ServiceConnectionSE {
    private SSLSocketFactory socketFactory;

    public HttpsServiceConnectionSE(String host, int port, String file, int timeout) {
        super("https://" + host + ":" + port + file, timeout);
    }

    public void setSSLSocketFactory(SSLSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    @Override
    public HttpURLConnection openConnection() throws IOException {
        HttpURLConnection connection = super.openConnection();
        if (socketFactory != null && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
        }
        return connection;
    }
}
