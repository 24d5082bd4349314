/*
 * Runs a loopback HTTP server that is started once per process (later calls return the same
 * origin) and records every request before routing it, so requests() also lists the ones that were
 * answered with 404 or 500. Any exception thrown while answering is sent back as a 500 with a JSON
 * body of the form {"error": message}. The catalog is read once at start, after {origin} and
 * {port} are replaced, and each answer is built from it. Channel pages hold indices (page - 1) *
 * page_size up to page * page_size: with a page_size of 2, page 2 holds matches 2 and 3, while
 * page 0 or below holds none. A search is never paged. The parser marks its one LIVETV answer with
 * the next step (the request's step plus one, counted from 0), and sends a page's first iframe
 * resolved against the page's sourceUrl.
 */
package proton.tv.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement for the app's backend, which can't be had here: a small HTTP server on a loopback
 * port that answers from catalog.json. It serves api/apps (a new key and session for each call),
 * api/categories, api/channels (by category and page, top, search), api/channels/{id},
 * secure/service (encrypted for the session in the request's headers), the parser that the loader
 * posts pages to, the loader pages (go/ redirects to pages/ with a cookie) and the streams.
 * start() points the app at it through the proton.api and proton.parser properties.
 */
public class Backend {
    private static final Pattern STREAM = Pattern.compile("https?://[^\"'\\s<>]+\\.(m3u8|mp4|ts)");
    private static final Pattern IFRAME = Pattern.compile("<iframe[^>]+src=\"([^\"]+)\"");
    private static final SecureRandom random = new SecureRandom();
    private static final Gson gson = new Gson();

    private static String origin;
    private static JsonObject catalog;
    private static final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    /**
     * A request as the server got it.
     */
    public static class Request {
        public final String method;
        public final String uri;
        public final Headers headers;

        Request(String method, String uri, Headers headers) {
            this.method = method;
            this.uri = uri;
            this.headers = headers;
        }
    }

    /**
     * Starts the server once and returns its origin, "http://127.0.0.1:port".
     */
    public static synchronized String start() throws IOException {
        if (origin != null) {
            return origin;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        int port = server.getAddress().getPort();
        origin = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port;
        String data = read(Backend.class.getResourceAsStream("/catalog.json"));
        catalog = JsonParser.parseString(data.replace("{origin}", origin).replace("{port}", String.valueOf(port))).getAsJsonObject();
        server.createContext("/", Backend::handle);
        server.start();
        System.setProperty("proton.api", origin + "/");
        System.setProperty("proton.parser", origin + "/parser");
        return origin;
    }

    /**
     * Every request so far, oldest first.
     */
    public static List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(new Request(exchange.getRequestMethod(), uri.toString(), exchange.getRequestHeaders()));
        Map<String, String> query = form(uri.getRawQuery());
        String path = uri.getPath();
        try {
            if (path.equals("/api/apps")) {
                apps(exchange, query);
            } else if (path.equals("/api/categories")) {
                JsonArray categories = new JsonArray();
                for (JsonElement category : catalog.getAsJsonArray("categories")) {
                    if (category.getAsJsonObject().get("type").getAsString().equals(query.get("type"))) {
                        categories.add(category);
                    }
                }
                json(exchange, 200, categories);
            } else if (path.startsWith("/api/channels/")) {
                JsonObject channel = channel(path.substring("/api/channels/".length()));
                json(exchange, channel == null ? 404 : 200, channel == null ? error("No such channel") : channel);
            } else if (path.equals("/api/channels") && query.containsKey("category") && !known(query.get("category"))) {
                json(exchange, 404, error("No such category"));
            } else if (path.equals("/api/channels")) {
                json(exchange, 200, channels(query));
            } else if (path.equals("/secure/service")) {
                secure(exchange);
            } else if (path.equals("/parser")) {
                json(exchange, 200, parse(form(read(exchange.getRequestBody()))));
            } else if (path.startsWith("/go/")) {
                String page = path.substring("/go/".length());
                exchange.getResponseHeaders().add("Set-Cookie", "visited=" + page + "; Path=/");
                exchange.getResponseHeaders().add("Location", "/pages/" + page);
                send(exchange, 302, "text/plain", "");
            } else if (path.startsWith("/pages/") && catalog.getAsJsonObject("pages").has(path.substring(7))) {
                send(exchange, 200, "text/html", catalog.getAsJsonObject("pages").get(path.substring(7)).getAsString());
            } else if (path.startsWith("/streams/")) {
                String name = path.substring("/streams/".length());
                send(exchange, 200, "application/x-mpegURL", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + name + "-0.ts\n");
            } else {
                send(exchange, 404, "text/plain", "");
            }
        } catch (Exception e) {
            json(exchange, 500, error(String.valueOf(e)));
        }
    }

    private static void apps(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (!catalog.get("package").getAsString().equals(query.get("package"))) {
            json(exchange, 404, error("Unknown app"));
            return;
        }
        JsonObject config = catalog.getAsJsonObject("config").deepCopy();
        config.addProperty("key", token());
        config.addProperty("session_id", token());
        config.addProperty("user_id", "user-" + token());
        JsonObject response = new JsonObject();
        response.add("config", config);
        json(exchange, 200, response);
    }

    private static boolean known(String category) {
        for (JsonElement element : catalog.getAsJsonArray("categories")) {
            if (element.getAsJsonObject().get("_id").getAsString().equals(category)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject channel(String id) {
        for (JsonElement channel : catalog.getAsJsonArray("channels")) {
            if (channel.getAsJsonObject().get("_id").getAsString().equals(id)) {
                return channel.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A search answers every match; a category or the tops answer page_size channels a page.
     */
    private static JsonArray channels(Map<String, String> query) {
        JsonArray matches = new JsonArray();
        for (JsonElement element : catalog.getAsJsonArray("channels")) {
            JsonObject channel = element.getAsJsonObject();
            boolean match;
            if (query.containsKey("search")) {
                match = channel.get("name").getAsString().toLowerCase(Locale.ROOT).contains(query.get("search").toLowerCase(Locale.ROOT));
            } else if ("true".equals(query.get("top"))) {
                match = channel.has("top") && channel.get("top").getAsBoolean();
            } else {
                match = channel.get("category").getAsString().equals(query.get("category"));
            }
            if (match) {
                matches.add(channel);
            }
        }
        if (query.containsKey("search")) {
            return matches;
        }
        int size = catalog.get("page_size").getAsInt();
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(page * size, matches.size()); i++) {
            result.add(matches.get(i));
        }
        return result;
    }

    /**
     * Keys for a token: the checksum is encrypted with (key, session id) and the expiry with
     * (session key, iv), both from the session that the request's headers name.
     */
    private static void secure(HttpExchange exchange) throws Exception {
        String sessionKey = exchange.getRequestHeaders().getFirst("x-session-k");
        String sessionId = exchange.getRequestHeaders().getFirst("x-session-i");
        if (sessionKey == null || sessionKey.length() != 16 || sessionId == null || sessionId.length() != 16) {
            json(exchange, 401, error("No session"));
            return;
        }
        String key = token();
        String iv = token();
        String expiry = String.valueOf(System.currentTimeMillis() / 1000 + 3600);
        JsonObject response = new JsonObject();
        response.addProperty("key", key);
        response.addProperty("iv", iv);
        response.addProperty("checksum", encrypt(key, sessionId, Integer.toHexString((sessionId + expiry).hashCode())));
        response.addProperty("expires_in", encrypt(sessionKey, iv, expiry));
        json(exchange, 200, response);
    }

    /**
     * The loader's parser: plays the first stream URL in the page, asks for the page of its first
     * iframe, or answers an error when the page is empty or holds neither.
     */
    private static JsonObject parse(Map<String, String> fields) {
        String sourceUrl = fields.getOrDefault("sourceUrl", "");
        String html = "";
        try {
            html = new String(Base64.getDecoder().decode(fields.getOrDefault("source64", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // not Base64: the page could not be read
        }
        int step = fields.getOrDefault("step", "").matches("\\d+") ? Integer.parseInt(fields.get("step")) : 0;
        JsonObject answer = new JsonObject();
        answer.addProperty("step", String.valueOf(step + 1));
        answer.addProperty("url", sourceUrl);
        answer.addProperty("referer", sourceUrl);
        answer.addProperty("user_agent", fields.getOrDefault("sourceUA", ""));
        answer.addProperty("playback", "");
        Matcher stream = STREAM.matcher(html);
        Matcher iframe = IFRAME.matcher(html);
        if (html.trim().isEmpty()) {
            answer.addProperty("action", "toast_error");
            answer.addProperty("error_msg", "The page could not be read");
        } else if (stream.find()) {
            answer.addProperty("action", "playVideo");
            answer.addProperty("url", stream.group());
        } else if (iframe.find()) {
            answer.addProperty("action", "request");
            answer.addProperty("url", URI.create(sourceUrl).resolve(iframe.group(1)).toString());
        } else {
            answer.addProperty("action", "dialog_error");
            answer.addProperty("error_title", "No stream");
            answer.addProperty("error_content", "No playable stream was found in " + sourceUrl);
        }
        JsonObject response = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(answer);
        response.add("LIVETV", list);
        return response;
    }

    private static String encrypt(String key, String iv, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String token() {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            token.append(chars.charAt(random.nextInt(chars.length())));
        }
        return token.toString();
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    /**
     * A query string or a form post, URL-encoded.
     */
    private static Map<String, String> form(String raw) {
        Map<String, String> fields = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return fields;
        }
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            try {
                fields.put(name, URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                fields.put(name, value);
            }
        }
        return fields;
    }

    private static void json(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json", gson.toJson(body));
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
