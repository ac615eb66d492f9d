/*
 * Stand-in for the app's REST backend, which can't be had: an in-memory
 * server on the JDK's HTTP server and Gson. Every endpoint is a POST under /swell/app/, answered in the
 * BaseBean shape (success, code, msg, msgEng, data) with the app's bean field names. The endpoint classes
 * (AccountEndpoints, ShopEndpoints, ...) register their handlers here and keep their state in Store.
 */
package link.swell.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackendServer {

    /** Code of a call that needs a signed-in user and has no valid token (BaseObserver signs out on it). */
    public static final int TOKEN_INVALID = 613;
    public static final String ROOT = "/swell/app/";
    /** Where uploaded files are served. */
    public static final String FILES = "/swell/files/";

    /** One endpoint: answers the data of a successful call, or throws ApiError. */
    public interface Endpoint {
        Object handle(Call call) throws ApiError;
    }

    /** A failed call: code, Chinese message and English message. */
    public static class ApiError extends Exception {
        public final int code;
        public final String msgEng;

        public ApiError(int code, String msg, String msgEng) {
            super(msg);
            this.code = code;
            this.msgEng = msgEng;
        }

        public ApiError(String msg, String msgEng) {
            this(500, msg, msgEng);
        }
    }

    /** One request: the path after the endpoint's prefix, its JSON body or multipart parts, and its user. */
    public static class Call {
        public final String path;
        /** The path segment after a prefix endpoint, e.g. the 12 of cart/add/12; null for exact paths. */
        public final String tail;
        public final JsonElement body;
        public final Map<String, Multipart.Part> parts;
        public final Store.User user;

        Call(String path, String tail, JsonElement body, Map<String, Multipart.Part> parts, Store.User user) {
            this.path = path;
            this.tail = tail;
            this.body = body;
            this.parts = parts;
            this.user = user;
        }

        /** The signed-in user, or code 613 when the token is missing or unknown. */
        public Store.User requireUser() throws ApiError {
            if (user == null) throw new ApiError(TOKEN_INVALID, "登录已失效，请重新登录", "Please sign in again");
            return user;
        }

        public JsonObject obj() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        /** A body field as a string (numbers and strings alike), or null when absent. */
        public String str(String key) {
            if (parts != null && parts.containsKey(key)) return parts.get(key).text();
            JsonElement e = obj().get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        /** A required body field; a missing one is an error with the field's name. */
        public String need(String key) throws ApiError {
            String v = str(key);
            if (v == null || v.isEmpty()) throw new ApiError(400, "缺少参数 " + key, "Missing parameter " + key);
            return v;
        }

        public long num(String key, long otherwise) {
            String v = str(key);
            if (v == null || v.isEmpty()) return otherwise;
            return (long) Double.parseDouble(v);
        }

        public long tailId() throws ApiError {
            try {
                return Long.parseLong(tail);
            } catch (RuntimeException e) {
                throw new ApiError(400, "参数错误", "Bad parameter");
            }
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public Store store;
    private final Map<String, Endpoint> exact = new LinkedHashMap<>();
    private final Map<String, Endpoint> prefixes = new LinkedHashMap<>();
    private HttpServer http;

    public BackendServer() {
        reset();
    }

    /** Forgets everything the calls stored: a fresh store from the catalogue, with the endpoints bound to it. */
    public void reset() {
        store = Store.load();
        exact.clear();
        prefixes.clear();
        AccountEndpoints.register(this);
        AuthEndpoints.register(this);
        ShopEndpoints.register(this);
    }

    /** Registers an endpoint for one path, such as "login"; a path ending in "/" also takes a last segment. */
    public void on(String path, Endpoint endpoint) {
        if (path.endsWith("/")) prefixes.put(path, endpoint);
        else exact.put(path, endpoint);
    }

    /** Starts on 127.0.0.1 with a free port. */
    public BackendServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext(ROOT, this::serve);
        http.createContext(FILES, this::serveFile);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    /** The value for the app's baseUrl preference: the app appends "app/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/swell/";
    }

    /** Keeps the bytes of an uploaded file part and answers the URL it is served at. */
    public String keepFile(Call call, String part) throws ApiError {
        Multipart.Part file = call.parts == null ? null : call.parts.get(part);
        if (file == null) throw new ApiError(400, "缺少参数 " + part, "Missing parameter " + part);
        String name = store.nextId() + "-" + (file.fileName == null ? part : file.fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        store.files.put(name, file.bytes);
        return "http://127.0.0.1:" + http.getAddress().getPort() + FILES + name;
    }

    private void serveFile(HttpExchange ex) throws IOException {
        byte[] bytes;
        synchronized (store) {
            bytes = store.files.get(ex.getRequestURI().getPath().substring(FILES.length()));
        }
        ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (bytes != null) os.write(bytes);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(ROOT.length());
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Object data = dispatch(path, ex);
            answer.put("success", true);
            answer.put("code", 200);
            answer.put("msg", "成功");
            answer.put("msgEng", "Success");
            answer.put("data", data);
        } catch (ApiError e) {
            answer.put("success", false);
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
            answer.put("msgEng", e.msgEng);
            answer.put("data", null);
        } catch (RuntimeException e) {
            answer.put("success", false);
            answer.put("code", 500);
            answer.put("msg", "服务器错误");
            answer.put("msgEng", "Server error: " + e);
            answer.put("data", null);
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(String path, HttpExchange ex) throws IOException, ApiError {
        Endpoint endpoint = exact.get(path);
        String tail = null;
        if (endpoint == null) {
            for (Map.Entry<String, Endpoint> e : prefixes.entrySet()) {
                if (path.startsWith(e.getKey()) && path.indexOf('/', e.getKey().length()) < 0) {
                    endpoint = e.getValue();
                    tail = path.substring(e.getKey().length());
                }
            }
        }
        if (endpoint == null) throw new ApiError(404, "接口不存在 " + path, "No such endpoint " + path);
        byte[] raw = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JsonElement body = JsonNull.INSTANCE;
        Map<String, Multipart.Part> parts = null;
        if (type != null && type.startsWith("multipart/")) {
            parts = Multipart.parse(raw, type);
        } else if (raw.length > 0) {
            body = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
        }
        Store.User user = store.userByToken(ex.getRequestHeaders().getFirst("token"));
        synchronized (store) {
            return endpoint.handle(new Call(path, tail, body, parts, user));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
