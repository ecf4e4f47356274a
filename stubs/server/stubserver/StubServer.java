/*
 * Stand-in for the app's backend, which is not available: a small working replacement on the JDK's
 * HTTP server. It answers POSTs under /api/ at the relative paths of ConstansUrl and CommonUrl,
 * reading the form field "data" (a JSON object) and replying {"status":1|0,"message":..,"data":[..]};
 * it serves stored files under /files/ and small HTML pages under /web/. Data lives in memory,
 * seeded from seed.json beside this file. Tests start it in-process on a free port; the README
 * gives the command that starts it alone.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One JSON endpoint: reads the request's keys, returns the reply (null: HTTP 500, a failed request). */
    public interface Endpoint {
        Reply handle(Request request);
    }

    private static final Gson GSON = new Gson();

    public final Store store;
    private final HttpServer http;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, Endpoint> pages = new HashMap<>();

    public StubServer(int port) throws IOException {
        store = Store.seeded();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/api/", this::api);
        http.createContext("/files/", this::file);
        http.createContext("/web/", this::web);
        Apis.register(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a JSON endpoint at its relative path under /api/. */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** Registers an HTML page under /web/; the reply's message is the page. */
    public void page(String path, Endpoint endpoint) {
        pages.put(path, endpoint);
    }

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Endpoint endpoint = routes.get(path);
        Reply reply;
        if (endpoint == null) {
            send(exchange, 404, "text/plain", "no such endpoint: " + path);
            return;
        }
        try {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            form.putAll(form(exchange.getRequestURI().getRawQuery()));
            Request request = new Request(store, json(form.get("data")));
            synchronized (store) {
                reply = endpoint.handle(request);
            }
        } catch (RuntimeException e) {
            reply = Reply.fail("服务器错误：" + e);
        }
        if (reply == null) {
            send(exchange, 500, "text/plain", "no reply");
            return;
        }
        send(exchange, 200, "application/json;charset=utf-8", reply.body != null ? reply.body : GSON.toJson(reply));
    }

    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes;
        synchronized (store) {
            bytes = store.files.get(path);
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain", "no such file");
            return;
        }
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".txt") ? "text/plain" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        // 图片以外的文件（文章附件）作为下载发出，网页里点开时交给 App 的下载处理
        if (!type.startsWith("image/")) {
            exchange.getResponseHeaders().set("Content-Disposition",
                    "attachment; filename=\"" + path.substring(path.lastIndexOf('/') + 1) + "\"");
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void web(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/web/".length());
        Endpoint page = pages.get(path);
        if (page == null) {
            send(exchange, 404, "text/plain", "no such page");
            return;
        }
        Reply reply;
        synchronized (store) {
            reply = page.handle(new Request(store, form(exchange.getRequestURI().getRawQuery())));
        }
        send(exchange, reply.status == 1 ? 200 : 404, "text/html;charset=utf-8", reply.message);
    }

    private static Map<String, String> json(String data) {
        Map<String, String> map = new LinkedHashMap<>();
        if (data == null || data.isBlank()) return map;
        JsonObject object = JsonParser.parseString(data).getAsJsonObject();
        for (String key : object.keySet()) {
            map.put(key, object.get(key).isJsonNull() ? null : object.get(key).getAsString());
        }
        return map;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return map;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply envelope the app's models read. */
    public static class Reply {
        public int status;
        public String message;
        public List<?> data;
        /** Sent as it stands instead of the envelope, when set. */
        transient String body;

        public static Reply ok(List<?> data) {
            Reply reply = new Reply();
            reply.status = 1;
            reply.message = "成功";
            reply.data = data;
            return reply;
        }

        public static Reply message(String message) {
            Reply reply = ok(List.of());
            reply.message = message;
            return reply;
        }

        /** A reply whose body is the given text, e.g. one the app cannot parse. */
        public static Reply raw(String body) {
            Reply reply = new Reply();
            reply.body = body;
            return reply;
        }

        public static Reply fail(String message) {
            Reply reply = new Reply();
            reply.status = 0;
            reply.message = message;
            reply.data = List.of();
            return reply;
        }
    }
}
