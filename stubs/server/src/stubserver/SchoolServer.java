/*
 * Stand-in for the school's web API (the *.example hosts the app calls), which can't be had here.
 * A small HTTP server on this machine: every request arrives as /<host>/<path>?<query> (see HttpsToLocal),
 * is matched to a route by host and path, and is answered from the in-memory data in Data.
 * Routes are grouped by feature, one file each (AccountRoutes, ...); anything else gets 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class SchoolServer {

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** A request as the app sent it: host, path (without the leading slash), query, form and path parameters, body. */
    public static class Request {
        public final String method, host, path, body;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        /** The body's bytes as sent (binary parts of a multipart upload). */
        public byte[] raw = new byte[0];

        Request(String method, String host, String path, String query, String body, String contentType) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.body = body;
            parseForm(query);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body);
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                // the app writes keys in any case (userid, userId, UserID): look them up without case
                params.put(key.toLowerCase(), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        /** A query, form or path parameter, by name in any case; null when absent. */
        public String param(String name) {
            return params.get(name.toLowerCase());
        }

        public long longParam(String name, long orElse) {
            try {
                return Long.parseLong(param(name).trim());
            } catch (Exception e) {
                return orElse;
            }
        }
    }

    /** An answer: status, content type and bytes. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] bytes;

        public Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public static Reply json(Object value) {
            return text(200, "application/json; charset=utf-8", String.valueOf(value));
        }

        public static Reply text(int status, String contentType, String text) {
            return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply notFound() {
            return text(404, "text/plain", "Not Found");
        }
    }

    private static class Route {
        final String method, host;
        final String[] segments;
        final Handler handler;

        Route(String method, String host, String pattern, Handler handler) {
            this.method = method;
            this.host = host;
            this.segments = pattern.split("/");
            this.handler = handler;
        }

        /** Path variables when the path fits, {name} matching one segment; null otherwise. Paths compare without case. */
        Map<String, String> match(String method, String host, String path) {
            if (!(this.method == null || this.method.equals(method)) || !this.host.equalsIgnoreCase(host)) {
                return null;
            }
            String[] parts = path.split("/", -1);
            if (parts.length != segments.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{")) {
                    vars.put(segments[i].substring(1, segments[i].length() - 1), decode(parts[i]));
                } else if (!segments[i].equalsIgnoreCase(parts[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    public final Data data = new Data();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();

    public SchoolServer() {
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        AttendanceRoutes.register(this);
        BehaviourRoutes.register(this);
        HomeworkNewsRoutes.register(this);
        LeaveRoutes.register(this);
        MoneyRoutes.register(this);
        ReportRoutes.register(this);
    }

    /** Adds a route; method null takes any method; the pattern is a path without leading slash, {name} for a variable. */
    public void route(String method, String host, String pattern, Handler handler) {
        routes.add(new Route(method, host, pattern, handler));
    }

    public void get(String host, String pattern, Handler handler) {
        route("GET", host, pattern, handler);
    }

    public void post(String host, String pattern, Handler handler) {
        route("POST", host, pattern, handler);
    }

    /** Starts on a free port of 127.0.0.1 and returns it. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Waits, at most the given time, until no request is being answered. */
    public void awaitIdle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (inFlight.get() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String raw = exchange.getRequestURI().getRawPath();
            String[] hostAndPath = raw.substring(1).split("/", 2);
            String path = hostAndPath.length > 1 ? hostAndPath[1] : "";
            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            byte[] bytes = readAll(exchange.getRequestBody());
            String body = new String(bytes, StandardCharsets.UTF_8);
            Request request = new Request(exchange.getRequestMethod(), hostAndPath[0], path,
                    exchange.getRequestURI().getRawQuery(), body, exchange.getRequestHeaders().getFirst("Content-Type"));
            exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
            request.raw = bytes;
            reply = dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "text/plain", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    Reply dispatch(Request request) throws Exception {
        if (Boolean.getBoolean("stubserver.log")) {
            System.out.println("stubserver: " + request.method + " " + request.host + "/" + request.path + " " + request.params);
        }
        synchronized (data) { // a test's way to fail an answer: its path listed in the table "failing"
            if (!data.rows("failing", f -> f.optString("path").equalsIgnoreCase(request.path)).isEmpty()) {
                return Reply.text(500, "text/plain", "Failing");
            }
        }
        for (Route route : routes) {
            Map<String, String> vars = route.match(request.method, request.host, request.path);
            if (vars != null) {
                vars.forEach((k, v) -> request.params.put(k.toLowerCase(), v));
                synchronized (data) {
                    return route.handler.handle(request);
                }
            }
        }
        if ("GET".equals(request.method) && ImageRoutes.isNamedPicture(data, request.host, request.path)) {
            return new Reply(200, "image/png", ImageRoutes.placeholder(request.path));
        }
        return Reply.notFound();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
