// Stand-in for the registration server (registration-app.php) and the feedback server
// (TODTT/Feedback/<page>), which can't be had: a small HTTP server on 127.0.0.1 that records every
// form POST it receives and answers 200 "OK" (neither sender reads more than the status).
// Point LearnApplicationBase.registerUrl and FeedbackSendTask.defaultBaseUrl at url().
package stubs.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FormStandInServer implements AutoCloseable {

    /** One received form: the request path and its decoded fields in order. */
    public static final class Form {
        public final String path;
        public final Map<String, String> fields;

        Form(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return path + " " + fields;
        }
    }

    private final ServerSocket socket;
    private final List<Form> forms = new ArrayList<>();
    private final Thread thread;

    /** Starts listening on 127.0.0.1; port 0 picks a free port. */
    public FormStandInServer(int port) throws IOException {
        socket = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        thread = new Thread(this::serve, "form-stand-in-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Base URL ending with '/'. */
    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public synchronized List<Form> forms() {
        return new ArrayList<>(forms);
    }

    /** Waits up to the timeout for a form whose path ends with the suffix; null if none came. */
    public Form await(String pathSuffix, long timeout, TimeUnit unit) throws InterruptedException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        synchronized (this) {
            while (true) {
                for (Form form : forms) {
                    if (form.path.endsWith(pathSuffix)) {
                        return form;
                    }
                }
                long left = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime());
                if (left <= 0) {
                    return null;
                }
                wait(left);
            }
        }
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                handle(client);
            } catch (IOException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void handle(Socket client) throws IOException {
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
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        int status = 200;
        if ("POST".equals(method)) {
            Map<String, String> fields = parseForm(new String(body, 0, read, StandardCharsets.UTF_8));
            synchronized (this) {
                forms.add(new Form(path, fields));
                notifyAll();
            }
        } else {
            status = 405;
        }
        byte[] answer = (status == 200 ? "OK" : "Method not allowed").getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Method Not Allowed") + "\r\n"
                + "Content-Type: text/plain; charset=utf-8\r\n"
                + "Content-Length: " + answer.length + "\r\n"
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(answer);
        out.flush();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (body.isEmpty()) {
            return fields;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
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

    /** Runs the server on its own: java stubs.standin.FormStandInServer [port]. */
    public static void main(String[] args) throws Exception {
        FormStandInServer server = new FormStandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Form stand-in server at " + server.url());
        server.thread.join();
    }
}
