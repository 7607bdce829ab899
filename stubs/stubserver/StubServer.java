// Stand-in for the app's backend (the real server cannot be had): a small HTTP server on the JDK's
// com.sun.net.httpserver that answers the routes the app calls from the seed data in seed.json,
// keeping what the app creates (orders, addresses, persons, ...) in memory.
// It also answers absolute-form requests ("GET http://203.0.113.10:8080/GoldenNurse/rest/..."),
// so the older screens reach it when the JVM's http.proxyHost/http.proxyPort point at it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** One route: computes the answer (a JsonElement, a JSON String or image bytes) from the request. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** Host of UpYun's form upload (http://v0.api.upyun.com/<bucket>), which the older screens' api.Uploader posts to. */
    static final String UPYUN_HOST = "v0.api.upyun.com";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Handler> routes = new HashMap<>();
    public final Store store;

    private StubServer(int port) throws IOException {
        store = Store.load();
        Routes.register(this);
        LegacyRoutes.register(this);
        LegacyMineRoutes.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Base URL for the system property findnurse.api.base. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    void on(String path, Handler handler) {
        routes.put(key(path), handler);
    }

    /**
     * Route key of a request path: the older screens' ".../rest/x" becomes "rest:x"; otherwise the
     * "/v438/user" version prefix and doubled slashes are dropped.
     */
    static String key(String path) {
        path = path.replaceAll("/+", "/");
        if (path.startsWith("/files/")) {
            return "files";
        }
        int rest = path.indexOf("/rest/");
        if (rest >= 0) {
            return "rest:" + path.substring(rest + 6);
        }
        if (path.startsWith("/v438/user/")) {
            path = path.substring(10);
        }
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        try {
            Req r = Req.read(ex);
            // the UpYun form upload (absolute-form, through the proxy) is answered by its host, whatever the bucket
            String k = UPYUN_HOST.equals(r.header("Host").replaceFirst(":\\d+$", "")) ? "upyun" : key(r.path);
            Handler h = routes.get(k);
            // while the maintenance notice is up, every other call fails as a real server's would
            boolean down = h != null && !k.endsWith("getMaintainBySystemId.json") && store.underMaintenance();
            Object res;
            synchronized (store) {
                res = h == null || down ? null : h.handle(r);
            }
            if (down) {
                status = 503;
                out = "{\"resultcode\":\"503\",\"msg\":\"系统维护中\"}".getBytes(StandardCharsets.UTF_8);
            } else if (h == null) {
                status = 404;
                out = ("{\"resultcode\":\"404\",\"msg\":\"no route " + r.path + "\"}").getBytes(StandardCharsets.UTF_8);
            } else if (res instanceof byte[]) {
                out = (byte[]) res;
                type = "image/png";
            } else {
                out = (res instanceof String ? (String) res : GSON.toJson((JsonElement) res)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = ("{\"resultcode\":\"500\",\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // HEAD: the length of what a GET would send, and no body (the JDK server leaves that header to the caller)
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(out.length));
        }
        ex.sendResponseHeaders(status, head ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) {
                os.write(out);
            }
        }
    }

    /** A parsed request: query string, form fields, JSON body fields and multipart parts all land in params. */
    public static class Req {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
            form(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            String ct = r.headers.getOrDefault("content-type", "");
            if (ct.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), r.params);
            } else if (ct.startsWith("application/json") && body.length > 0) {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                        JsonElement v = f.getValue();
                        r.params.put(f.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } else if (ct.startsWith("multipart/")) {
                multipart(body, ct.substring(ct.indexOf("boundary=") + 9), r);
            }
            return r;
        }

        static void form(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        /** Splits a multipart body on its boundary; parts with a filename go to files, the others to params. */
        static void multipart(byte[] body, String boundary, Req r) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary.replace("\"", ""))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String name = between(headers, "name=\"", "\"");
                String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=\"")) {
                    r.files.put(name, bytes);
                    r.params.put(name + ".filename", between(headers, "filename=\"", "\""));
                } else if (name != null) {
                    r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static String between(String s, String a, String b) {
            int i = s.indexOf(a);
            return i < 0 ? null : s.substring(i + a.length(), s.indexOf(b, i + a.length()));
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            in.transferTo(bo);
            return bo.toByteArray();
        }

        /** The parameter, or "" when absent. */
        public String s(String name) {
            String v = params.get(name);
            return v == null || "null".equals(v) ? "" : v;
        }

        public int i(String name, int def) {
            try {
                return (int) Double.parseDouble(s(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public double d(String name) {
            try {
                return Double.parseDouble(s(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public String header(String name) {
            String v = headers.get(name.toLowerCase());
            return v == null ? "" : v.trim();
        }
    }

    /** Command line: java stubserver.StubServer [port]  (default 0 = a free port). */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server on " + s.getBaseUrl()
                + "  (-Dfindnurse.api.base=" + s.getBaseUrl() + "  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort() + ")");
    }
}
