/*
 * Stand-in for the app's backend server (the .aspx endpoints of
 * com.weldelin.vansalessudan.Interface.APIinterface), which is not reachable here.
 *
 * It is a small working server, not a set of canned replies: it loads its own data from
 * data.json (users, articles, stock units with barcodes, customers, gifts, orders, sales,
 * transfers, credit bills) and computes every reply from that data and from what earlier calls
 * changed (a sale marks its units sold and adds points, a transfer moves units, a registration adds
 * a customer, a payment settles a bill, ...). See Endpoints for each endpoint's rules.
 *
 * Start it from the project's root (port 8080 by default, the app's default base URL):
 *   mvn -q compile exec:java [-Dexec.args=PORT]
 * data.json is read as the classpath resource /stubserver/data.json, else from
 * stubs/stubserver/data.json.
 * Try it: curl -d 'username=van1&password=van123' http://localhost:8080/login.aspx
 *
 * From tests: StubServer s = StubServer.start(0); ... "http://localhost:" + s.getPort() + "/" ...;
 * s.stop(). Every instance has its own fresh copy of data.json.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * A JDK HttpServer on the loopback address serving every APIinterface path (POST,
 * application/x-www-form-urlencoded; a query string is read too). Replies are JSON with HTTP 200;
 * an unknown path gets 404 with {"status": false, "message": ...}. Requests are handled one at a
 * time against the data (each handler runs synchronized on it).
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 8080;

    private final HttpServer server;
    private final ExecutorService executor;
    private final StubData data;
    private final Map<String, Function<Map<String, String>, Object>> routes;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer(int port, StubData data) throws IOException {
        this.data = data;
        this.routes = new Endpoints(data).routes();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver-" + port);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server with a fresh copy of data.json on localhost:port (0 = any free port). */
    public static StubServer start(int port) {
        return start(port, StubData.load());
    }

    /** After stop(): listens again on the same port with the same data, as a server back from a network drop. */
    public StubServer startAgain(int port) {
        return start(port, data);
    }

    private static StubServer start(int port, StubData data) {
        try {
            StubServer s = new StubServer(port, data);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stub server on port " + port, e);
        }
    }

    /** The port it listens on (useful after start(0)). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Base URL for Retrofit, e.g. "http://localhost:8080/". */
    public String getBaseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The current state of the data (same layout as data.json), for tests that check what calls changed. */
    public String dataJson() {
        synchronized (data) {
            return data.toJson();
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : DEFAULT_PORT;
        StubServer s = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Stub server for the van sales app listening on " + s.getBaseUrl() + " (Ctrl-C stops it)");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            Function<Map<String, String>, Object> endpoint = routes.get(path.toLowerCase(Locale.ROOT));
            if (endpoint == null) {
                send(ex, 404, Endpoints.obj("status", false, "message", "Unknown endpoint /" + path));
                return;
            }
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), form);
            Object reply;
            synchronized (data) {
                reply = endpoint.apply(form);
            }
            send(ex, 200, reply);
        } catch (RuntimeException e) {
            send(ex, 500, Endpoints.obj("status", false, "message", "Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    /** key=value pairs joined by '&', URL-decoded (UTF-8, '+' is a space); a later key wins. */
    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }
}
