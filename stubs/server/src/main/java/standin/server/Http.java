// Stand-in for the app's backend (its HTTP front), which cannot be had.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Routes the requests under one base path ("/v1/", "/geo/", "/stub/") to handlers by method and path pattern. */
final class Http implements HttpHandler {

    interface Handler {
        Object handle(Req r) throws ApiError;
    }

    /** One request: path parameters from {names} in the pattern, query parameters, headers and JSON body. */
    static final class Req {
        final HttpExchange ex;
        final Map<String, String> path = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        final String body;

        Req(HttpExchange ex, String body) {
            this.ex = ex;
            this.body = body;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }

        String path(String name) {
            return path.get(name);
        }

        String query(String name) {
            return query.get(name);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        JsonObject json() throws ApiError {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
            throw ApiError.invalid("body is not a JSON object");
        }

        String required(String name) throws ApiError {
            String v = query.get(name);
            if (v == null || v.isEmpty()) throw ApiError.invalid("missing query parameter " + name);
            return v;
        }

        double number(String name) throws ApiError {
            try {
                return Double.parseDouble(required(name));
            } catch (NumberFormatException e) {
                throw ApiError.invalid(name + " is not a number");
            }
        }

        int integer(String name, int fallback) throws ApiError {
            String v = query.get(name);
            if (v == null || v.isEmpty()) return fallback;
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw ApiError.invalid(name + " is not a whole number");
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    private record Route(String method, String[] parts, Handler handler) {}

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final String prefix;
    private final Object lock;
    private final List<Route> routes = new ArrayList<>();

    /** All handlers run under lock, so the in-memory state needs no other guarding. */
    Http(String prefix, Object lock) {
        this.prefix = prefix;
        this.lock = lock;
    }

    /** method null matches any method; literal patterns must be added before {parameter} ones they overlap. */
    Http on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern.split("/"), handler));
        return this;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String rest = ex.getRequestURI().getPath().substring(prefix.length());
            if (rest.endsWith("/")) rest = rest.substring(0, rest.length() - 1);
            String[] segs = rest.split("/");
            Object result;
            int status = 200;
            try {
                result = dispatch(ex.getRequestMethod(), segs, new Req(ex, body));
            } catch (ApiError e) {
                status = e.http;
                result = e.body();
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                result = new ApiError(500, 500, "INTERNAL_SERVER_ERROR", String.valueOf(e)).body();
            }
            byte[] out = result == null ? new byte[0]
                    : (result instanceof String s ? s : GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type",
                    result instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
    }

    private Object dispatch(String method, String[] segs, Req req) throws ApiError {
        boolean pathMatched = false;
        for (Route r : routes) {
            if (r.parts.length != segs.length) continue;
            Map<String, String> params = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) {
                String p = r.parts[i];
                if (p.startsWith("{")) params.put(p.substring(1, p.length() - 1), URLDecoder.decode(segs[i], StandardCharsets.UTF_8));
                else ok = p.equals(segs[i]);
            }
            if (!ok) continue;
            pathMatched = true;
            if (r.method != null && !r.method.equals(method)) continue;
            req.path.putAll(params);
            synchronized (lock) {
                return r.handler.handle(req);
            }
        }
        throw pathMatched ? new ApiError(405, 405, "METHOD_NOT_ALLOWED", method + " " + String.join("/", segs))
                : ApiError.notFound("no endpoint " + String.join("/", segs));
    }
}
