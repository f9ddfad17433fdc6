/*
 * SSLSocketFactory that builds sockets from a TLS SSLContext using the platform's default trust
 * managers. It then limits each new SSL socket to TLSv1.2 and TLSv1.3 where the socket supports
 * them. Every createSocket overload delegates first and passes the result through enableTls, while
 * the cipher-suite queries are forwarded unchanged. The Context argument is not read.
 */
package app.auth;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Socket factory for the app service that trusts the system's certificate authorities and turns on
 * TLS 1.2 and later on every socket (older devices leave them off by default).
 */
public class TlsSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    public TlsSocketFactory(Context context) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, CertificateException, IOException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trusted certificates.
        tmf.init((KeyStore) null);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // No key managers are given, so no client certificate is offered. A null SecureRandom
        // selects the default source.
        sslContext.init(null, tmf.getTrustManagers(), null);
        delegate = sslContext.getSocketFactory();
    }

    private Socket enableTls(Socket socket) {
        // Sockets that are not SSL sockets are returned untouched.
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            List<String> wanted = new ArrayList<>();
            for (String protocol : ssl.getSupportedProtocols()) {
                // Only these two names are kept, in the order the socket reports them, so older
                // protocols such as TLSv1 end up disabled.
                if (protocol.equals("TLSv1.2") || protocol.equals("TLSv1.3")) {
                    wanted.add(protocol);
                }
            }
            // If neither protocol is supported, the socket keeps its current enabled protocols
            // rather than being given an empty list.
            if (!wanted.isEmpty()) {
                ssl.setEnabledProtocols(wanted.toArray(new String[0]));
            }
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket s. With autoClose true, closing the TLS
        // socket also closes s.
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
