// Stand-in for the registration server (registration-app.php) and the feedback server
// (TODTT/Feedback/<page>), which can't be had: a small HTTP server on 127.0.0.1 that records every
// form POST it receives and answers 200 "OK" (neither sender reads more than the status).
// Point LearnApplicationBase.registerUrl and FeedbackSendTask.defaultBaseUrl at url().
package stubs.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FormStandInServer extends StandInServer {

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

    private final List<Form> forms = new ArrayList<>();

    /** Starts listening on 127.0.0.1; port 0 picks a free port. */
    public FormStandInServer(int port) throws IOException {
        super(port, "form-stand-in-server");
        start();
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

    @Override
    protected void handle(String method, String path, String body, OutputStream out) throws IOException {
        int status = 200;
        if ("POST".equals(method)) {
            Map<String, String> fields = parseForm(body);
            synchronized (this) {
                forms.add(new Form(path, fields));
                notifyAll();
            }
        } else {
            status = 405;
        }
        respond(out, status, "text/plain; charset=utf-8",
                (status == 200 ? "OK" : "Method not allowed").getBytes(StandardCharsets.UTF_8));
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

    /** Runs the server on its own: java stubs.standin.FormStandInServer [port]. */
    public static void main(String[] args) throws Exception {
        FormStandInServer server = new FormStandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Form stand-in server at " + server.url());
        server.thread.join();
    }
}
