// Stand-in server: one HTTP server (JDK com.sun.net.httpserver on 127.0.0.1, port 0) that plays the
// outside servers the code talks to. Its answers come from the data files in stubs/standin/data/ and
// from what it is sent. start() also points each URL setting (a system property) at it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInServer {
    /** Folder of the data files, relative to the project folder (the working directory of the start and tests). */
    public static final String DATA_DIR = "stubs/standin/data/";

    private final HttpServer server;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    }

    /** Starts a server on a free port, registers every endpoint and points the settings at it. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        // Each endpoint group registers itself and sets its URL setting here.
        AdSwitchEndpoint.register(s);
        FenrotiaAdServer.register(s);
        YfAdServer.register(s);
        UpgradeEndpoint.register(s);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** The absolute URL of a path on this server, such as url("/ad/info"). */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void handle(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** The query parameters and the form-encoded body parameters of a request. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void sendText(HttpExchange exchange, String contentType, String body) throws IOException {
        send(exchange, 200, contentType + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** The bytes of a data file in stubs/standin/data/. */
    public static byte[] data(String name) throws IOException {
        return Files.readAllBytes(Paths.get(DATA_DIR + name));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
