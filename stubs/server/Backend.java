// Stand-in for the app's backend, the one server the app talks to (not to be had here): JDK's HTTP server
// and Gson, state kept in memory, each answer {code, message, data} as network.Response parses it.
// Runs as its own program (`java server.Backend [port]`) or in-process for the tests.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {

    /** One endpoint: what it answers is the data of the envelope. */
    public interface Handler {
        Object handle(Call call);
    }

    /** A refusal: the code and message go into the envelope. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A request as the handlers read it: query and form fields together, path variables, multipart files. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> vars = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final String token;
        /** http://host:port of this backend as the caller reached it, for the URLs it hands out. */
        public final String origin;

        Call(String method, String path, String token, String origin) {
            this.method = method;
            this.path = path;
            this.token = token;
            this.origin = origin;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String var(String name) {
            return vars.get(name);
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }

        boolean matches(Call call) {
            String[] got = call.path.split("/");
            if (!method.equals(call.method) || got.length != parts.length) return false;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) vars.put(parts[i].substring(1, parts[i].length() - 1), got[i]);
                else if (!parts[i].equals(got[i])) return false;
            }
            call.vars.putAll(vars);
            return true;
        }
    }

    // before the modules below: they register their routes as they are built
    private final List<Route> routes = new ArrayList<>();
    public final State state = new State();
    public final Users users = new Users(this);
    public final Files files = new Files(this);
    public final Messages messages = new Messages(this);
    public final Downloads downloads = new Downloads(this);
    public final Contracts contracts = new Contracts(this);
    public final Targets targets = new Targets(this);
    public final TargetSettings targetSettings = new TargetSettings(this);
    public final TargetData targetData = new TargetData(this);
    public final Wallet wallet = new Wallet(this);
    public final Pages pages = new Pages(this);
    /** "METHOD path" of every request, in order. */
    public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new Gson();
    private HttpServer http;

    public Backend() {
        Start.register(this);
    }

    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    public Backend start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath().replaceAll("^/+|/+$", ""),
                auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "",
                "http://" + exchange.getRequestHeaders().getFirst("Host"));
        requests.add(call.method + " " + call.path);
        try {
            readParams(exchange.getRequestURI().getRawQuery(), call.params);
            readBody(exchange, call);
            Route route = null;
            for (Route r : routes) {
                if (r.matches(call)) {
                    route = r;
                    break;
                }
            }
            if (route == null) throw new ApiError(404, "no such endpoint: " + call.method + " " + call.path);
            Object data;
            synchronized (state) {
                data = route.handler.handle(call);
            }
            if (data instanceof byte[]) {
                send(exchange, "application/octet-stream", (byte[]) data);
                return;
            }
            envelope.put("code", 200);
            envelope.put("message", "ok");
            envelope.put("success", true);
            envelope.put("data", data);
        } catch (ApiError e) {
            envelope.put("code", e.code);
            envelope.put("message", e.getMessage());
            envelope.put("success", false);
        }
        envelope.put("ServerTime", System.currentTimeMillis() / 1000);
        send(exchange, "application/json;charset=UTF-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void readBody(HttpExchange exchange, Call call) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            readParams(new String(body, StandardCharsets.UTF_8), call.params);
        } else if (type.startsWith("multipart/")) {
            readMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9), call);
        }
    }

    /** Each part with a filename is a file, the others are fields. */
    private static void readMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (head.contains("filename=")) {
                call.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                call.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on http://127.0.0.1:" + backend.port() + "/");
    }
}
