// Stand-in for the app's media hosts, which can't be had: a small HTTP server on 127.0.0.1 that
//  - answers the SOAP app service (POST .../Services/AppService.svc): GetAuthToken issues a fresh token for the
//    request token; GetMediaServer answers this server's own address when the credentials (request token and its
//    checksum with the issued token) are right, else a blank string, as the service does;
//  - serves a short placeholder sound (a WAV tone) for any other GET, e.g. the voice-over files
//    /voiceovers/<language>/<file>.mp3 and the case-study videos under the media address.
// Every request is recorded. values/strings_media.xml (voiceovers_base_url, app_service_url) point at port 18089.
package stubs.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.auth.Checksum;

public class MediaStandInServer extends StandInServer {

    public static final int DEFAULT_PORT = 18089;
    public static final String SERVICE_PATH = "/Services/AppService.svc";

    /** One received request: method, path, and for SOAP calls the operation name. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String operation;

        Request(String method, String path, String operation) {
            this.method = method;
            this.path = path;
            this.operation = operation;
        }

        @Override
        public String toString() {
            return method + " " + path + (operation != null ? " " + operation : "");
        }
    }

    private final List<Request> requests = new ArrayList<>();
    private final Map<String, String> issuedTokens = new HashMap<>();
    private final byte[] placeholderSound = placeholderWav();

    /** Starts listening on 127.0.0.1; port 0 picks a free port. */
    public MediaStandInServer(int port) throws IOException {
        super(port, "media-stand-in-server");
        start();
    }

    /** Base URL, no trailing '/'. */
    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public String serviceUrl() {
        return url() + SERVICE_PATH;
    }

    /** The media server address GetMediaServer answers. */
    public String mediaServer() {
        return url() + "/media";
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    protected void handle(String method, String path, String xml, OutputStream out) throws IOException {
        if ("POST".equals(method) && path.endsWith(SERVICE_PATH)) {
            // The operation is chosen by substring, with GetMediaServer checked first, and not by
            // the SOAP body element.
            String operation = xml.contains("GetMediaServer") ? "GetMediaServer"
                    : xml.contains("GetAuthToken") ? "GetAuthToken" : null;
            record(new Request(method, path, operation));
            if (operation == null) {
                respond(out, 500, "application/soap+xml; charset=utf-8", fault("Unknown operation"));
            } else {
                String result = "GetAuthToken".equals(operation) ? issueToken(xml) : mediaServerFor(xml);
                respond(out, 200, "application/soap+xml; charset=utf-8", soapResult(operation, result));
            }
        } else if ("GET".equals(method)) {
            record(new Request(method, path, null));
            respond(out, 200, "audio/wav", placeholderSound);
        } else {
            record(new Request(method, path, null));
            respond(out, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized void record(Request request) {
        requests.add(request);
        notifyAll();
    }

    private synchronized String issueToken(String xml) {
        String requestToken = element(xml, "RequestAuth");
        if (requestToken == null || requestToken.isEmpty()) {
            return "";
        }
        String token = "{" + UUID.randomUUID().toString() + "}";
        issuedTokens.put(requestToken, token);
        return token;
    }

    private synchronized String mediaServerFor(String xml) {
        String requestToken = element(xml, "RequestAuth");
        String encoded = element(xml, "EncodedAuth");
        String token = requestToken != null ? issuedTokens.get(requestToken) : null;
        if (token == null || encoded == null) {
            return "";
        }
        try {
            return Checksum.checksum(requestToken, token) == Long.parseLong(encoded.trim()) ? mediaServer() : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static String element(String xml, String name) {
        // Text is taken as written, with no XML unescaping, and only the first match counts, so
        // escaped characters or child elements are not read as a SOAP service would read them.
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</(?:\\w+:)?" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] soapResult(String operation, String result) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Body>"
                + "<" + operation + "Response xmlns=\"http://tempuri.org/\">"
                + "<" + operation + "Result>" + result + "</" + operation + "Result>"
                + "</" + operation + "Response></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] fault(String reason) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Body><s:Fault>"
                + "<s:Code><s:Value>s:Sender</s:Value></s:Code><s:Reason><s:Text xml:lang=\"en\">" + reason
                + "</s:Text></s:Reason></s:Fault></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    /** Half a second of a quiet 440 Hz tone, 8 kHz 16-bit mono PCM in a WAV container. */
    static byte[] placeholderWav() {
        int rate = 8000;
        int samples = rate / 2;
        int dataLength = samples * 2;
        ByteArrayOutputStream wav = new ByteArrayOutputStream(44 + dataLength);
        writeAscii(wav, "RIFF");
        writeInt(wav, 36 + dataLength);
        writeAscii(wav, "WAVEfmt ");
        writeInt(wav, 16);
        writeShort(wav, 1);
        writeShort(wav, 1);
        writeInt(wav, rate);
        writeInt(wav, rate * 2);
        writeShort(wav, 2);
        writeShort(wav, 16);
        writeAscii(wav, "data");
        writeInt(wav, dataLength);
        for (int i = 0; i < samples; i++) {
            writeShort(wav, (int) (3000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return wav.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }

    /** Runs the server on its own: java stubs.standin.MediaStandInServer [port] (default 18089). */
    public static void main(String[] args) throws Exception {
        MediaStandInServer server = new MediaStandInServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Media stand-in server at " + server.url());
        server.thread.join();
    }
}
