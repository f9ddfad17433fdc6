// Base of the stand-in servers (FormStandInServer, MediaStandInServer): a small HTTP/1.1 server on 127.0.0.1 that
// reads one request per connection (request line, headers, a Content-Length body) and hands it to handle().
package stubs.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

abstract class StandInServer implements AutoCloseable {

    protected final ServerSocket socket;
    protected final Thread thread;

    /** Starts listening on 127.0.0.1; port 0 picks a free port. */
    StandInServer(int port, String threadName) throws IOException {
        socket = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        thread = new Thread(this::serve, threadName);
        thread.setDaemon(true);
    }

    /** Starts serving; a subclass calls it last in its constructor, once its own fields are set. */
    protected final void start() {
        thread.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Answers one request; body is the request body as UTF-8 text. */
    protected abstract void handle(String method, String path, String body, OutputStream out) throws IOException;

    private void serve() {
        while (!socket.isClosed()) {
            // Each connection carries one request: the socket closes once handle() returns, so a
            // client that reuses a keep-alive connection has to reconnect.
            try (Socket client = socket.accept()) {
                read(client);
            } catch (IOException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void read(Socket client) throws IOException {
        InputStream in = new BufferedInputStream(client.getInputStream());
        String requestLine = readLine(in);
        if (requestLine == null) {
            return;
        }
        String[] parts = requestLine.split(" ");
        String method = parts[0];
        String path = parts.length > 1 ? parts[1] : "/";
        int length = 0;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        // Only a Content-Length body is read, so a chunked request body reaches handle() as an
        // empty string because length stays 0.
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        handle(method, path, new String(body, 0, read, StandardCharsets.UTF_8), client.getOutputStream());
    }

    protected static void respond(OutputStream out, int status, String type, byte[] body) throws IOException {
        String reason = status == 200 ? "OK" : status == 405 ? "Method Not Allowed" : "Error";
        out.write(("HTTP/1.1 " + status + " " + reason + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("UTF-8");
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
