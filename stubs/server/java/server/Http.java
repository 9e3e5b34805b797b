package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Shared pieces of the handlers: the request, the answer, the error shape and the token check. */
final class Http {

    /** A handler of one route. */
    interface Handler {
        Resp handle(Req req) throws Exception;
    }

    /** An answer: status, content type, bytes. */
    record Resp(int status, String type, byte[] body) {
    }

    /** An answer in the error shape the app reads: {"errors":{key:[message]}}, with a status. */
    static final class ApiError extends RuntimeException {
        final Resp resp;

        ApiError(Resp resp) {
            super(new String(resp.body(), StandardCharsets.UTF_8));
            this.resp = resp;
        }
    }

    static ApiError error(int status, String key, String message) {
        return new ApiError(json(status, errors(key, message)));
    }

    /** {"errors":{key:[message]}}. */
    static JsonObject errors(String key, String message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject errors = new JsonObject();
        errors.add(key, messages);
        JsonObject out = new JsonObject();
        out.add("errors", errors);
        return out;
    }

    /** 200 {"data": data}. */
    static Resp data(JsonElement data) {
        JsonObject out = new JsonObject();
        out.add("data", data);
        return json(200, out);
    }

    static Resp json(int status, JsonObject body) {
        return new Resp(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A request: its path parameters, query, headers and body, and the data it works on. */
    static final class Req {
        final Store store;
        final HttpExchange exchange;
        final Map<String, String> path;
        final Map<String, String> query;
        final byte[] body;

        Req(Store store, HttpExchange exchange, Map<String, String> path) throws IOException {
            this.store = store;
            this.exchange = exchange;
            this.path = path;
            this.query = new LinkedHashMap<>();
            for (String[] pair : pairs(exchange.getRequestURI().getRawQuery())) query.putIfAbsent(pair[0], pair[1]);
            this.body = exchange.getRequestBody().readAllBytes();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A query value, "" when absent. */
        String query(String name) {
            return query.getOrDefault(name, "");
        }

        /** A path parameter that must be a number; 404 otherwise. */
        int pathInt(String name) {
            try {
                return Integer.parseInt(path.get(name));
            } catch (NumberFormatException e) {
                throw error(404, "_errors", "Not found: " + path.get(name));
            }
        }

        /** The JSON body, {} when empty. */
        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return new JsonObject();
            try {
                return new JsonParser().parse(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw error(400, "_errors", "The body is not a JSON object");
            }
        }

        /** A body value as text (numbers too), "" when absent or null. */
        String field(String name) {
            JsonElement e = json().get(name);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        /** The driver whose token is in X-Access-Token; 401 otherwise. */
        JsonObject driver() {
            JsonObject d = store.driverByToken(header("X-Access-Token"));
            if (d == null) throw error(401, "_errors", "Please sign in again: the access token is missing or unknown");
            return d;
        }

        /** The caller's address as the int the API keeps for IPs (a.b.c.d -> a*2^24+...). */
        int ipInt() {
            byte[] a = exchange.getRemoteAddress().getAddress().getAddress();
            return a.length == 4 ? ((a[0] & 0xff) << 24 | (a[1] & 0xff) << 16 | (a[2] & 0xff) << 8 | (a[3] & 0xff)) : 0;
        }
    }

    /**
     * The key=value pairs of a raw query, in order, duplicates kept, each decoded ("+" and %20 are
     * spaces); a value that is not valid %-encoding is kept as sent (the app does not encode).
     */
    static List<String[]> pairs(String rawQuery) {
        List<String[]> out = new ArrayList<>();
        if (rawQuery == null) return out;
        for (String part : rawQuery.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            out.add(new String[]{decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1))});
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Adds an empty "data" list, which the search screen requires next to errors. */
    static JsonObject withData(JsonObject o) {
        o.add("data", new JsonArray());
        return o;
    }

    private Http() {
    }
}
