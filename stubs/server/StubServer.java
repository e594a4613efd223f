/*
 * Stand-in for the app's backend, which can't be had here: a small in-memory replacement server
 * used for development and tests.
 *
 * StubServer: HTTP plumbing (JDK HttpServer), decoding of the encrypted query parameters the
 * app's PlutoInterceptor sends (AES/CBC keyed by the `timestamp` header + MD5 `sign` header),
 * the {"code","msg","data"} envelope, token auth, and main().
 *
 * Adding an endpoint is one line, in a register(...) method called from the constructor:
 *     server.on("user/info", (p, me) -> store.view(store.user(p.lng("userId", me.id)), me));
 * on(...) needs a valid `token` header, onPublic(...) does not (me may be null), onPlain(...) is
 * for callers that send unencrypted parameters. A handler returns the `data` object (sent with
 * code 200), a Reply (any code), or a Raw (non-JSON body), or throws ApiError(code, msg).
 * Handlers run one at a time, holding the Store's monitor.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    /** every endpoint lives under this path */
    public static final String CONTEXT = "/pluto-monster/";
    public static final String TOKEN_EXPIRED_MSG = "登录已过期，请重新登录";

    /** the Gson used for every response; reuse it to parse JSON-valued params */
    public static final Gson GSON = new GsonBuilder()
            .serializeNulls()
            .disableHtmlEscaping()
            .registerTypeAdapterFactory(User.JSON_ALIASES)
            .create();

    // ================================================================== handler API

    /** An endpoint. p = decoded params; me = the token's user (null on public endpoints without one). */
    public interface Handler {
        Object handle(Params p, User me) throws Exception;
    }

    /** Thrown by a handler to answer {code, msg, data:null}. */
    public static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A full envelope, for answers other than plain code 200. */
    public static class Reply {
        public final int code;
        public final String msg;
        public final Object data;

        public Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg == null ? "" : msg;
            this.data = data;
        }

        public static Reply ok(Object data) {
            return new Reply(200, "success", data);
        }

        /** code 201: "no (more) data" for paged lists */
        public static Reply emptyPage() {
            return new Reply(201, "没有更多数据", null);
        }

        /** 201 for an empty page, else 200 with the list */
        public static Reply page(Collection<?> items) {
            return items == null || items.isEmpty() ? emptyPage() : ok(items);
        }
    }

    /** A non-JSON answer (static files, HTML pages, uploads). */
    public static class Raw {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body == null ? new byte[0] : body;
        }
    }

    /** -1 generic failure (toast) */
    public static ApiError fail(String msg) {
        return new ApiError(-1, msg);
    }

    /** -2 business refusal (the app shows a dialog) */
    public static ApiError refuse(String msg) {
        return new ApiError(-2, msg);
    }

    /** -3 banned/muted */
    public static ApiError banned(String msg) {
        return new ApiError(-3, msg);
    }

    /** Decoded request parameters; a missing param reads as "" / the given default. */
    public static final class Params {
        /** endpoint path relative to CONTEXT, e.g. "account/login" */
        public final String path;
        public final String method;
        public final Map<String, String> values;
        public final byte[] body;
        private final Headers headers;

        Params(String path, String method, Map<String, String> values, Headers headers, byte[] body) {
            this.path = path;
            this.method = method;
            this.values = Collections.unmodifiableMap(values);
            this.headers = headers;
            this.body = body;
        }

        public boolean has(String name) {
            return values.containsKey(name);
        }

        public String str(String name) {
            return str(name, "");
        }

        public String str(String name, String def) {
            String v = values.get(name);
            return v == null ? def : v;
        }

        /** the value, or ApiError -1 when absent or blank */
        public String need(String name) {
            String v = values.get(name);
            if (v == null || v.trim().isEmpty()) throw fail("缺少参数: " + name);
            return v;
        }

        public long lng(String name, long def) {
            try {
                return Long.parseLong(values.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        public int integer(String name, int def) {
            try {
                return Integer.parseInt(values.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        public boolean bool(String name) {
            return "true".equalsIgnoreCase(str(name).trim());
        }

        /** a request header, or "" */
        public String header(String name) {
            String v = headers.getFirst(name);
            return v == null ? "" : v;
        }
    }

    /** The page the app asks for: pageIndex from 0, pageCnt or pageSize rows (default 20). */
    public static <T> List<T> page(List<T> all, Params p) {
        int size = Math.max(1, p.integer("pageCnt", p.integer("pageSize", 20)));
        int from = Math.max(0, p.integer("pageIndex", 0)) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A data file of the server (stubs/server/NAME, which the build puts beside these classes), read as JSON. */
    static <T> T data(String name, java.lang.reflect.Type type) {
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, type);
        } catch (Exception e) {
            throw new IllegalStateException("server/" + name + ": " + e, e);
        }
    }

    // ================================================================== server

    private static final class Route {
        final Handler handler;
        final boolean needsToken;
        final boolean encrypted;

        Route(Handler handler, boolean needsToken, boolean encrypted) {
            this.handler = handler;
            this.needsToken = needsToken;
            this.encrypted = encrypted;
        }
    }

    private final String host;
    private final int requestedPort;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    /** "prefix/*" routes, longest first */
    private final List<String> prefixes = new ArrayList<String>();
    private HttpServer http;
    private ExecutorService executor;

    /** Binds 127.0.0.1; port 0 = any free port (see port() after start()). */
    public StubServer(int port) {
        this("127.0.0.1", port, new Store());
    }

    public StubServer(String host, int port) {
        this(host, port, new Store());
    }

    public StubServer(String host, int port, Store store) {
        this.host = host;
        this.requestedPort = port;
        this.store = store;
        // one line per endpoint group
        AccountHandlers.register(this);
        ImHandlers.register(this);
        CosHandlers.register(this);
        UserHandlers.register(this);
        DynamicHandlers.register(this);
        SocialHandlers.register(this);
        RelationHandlers.register(this);
        MineHandlers.register(this);
        CardHandlers.register(this);
        BottleHandlers.register(this);
        PropsHandlers.register(this);
        SignHandlers.register(this);
        FindHandlers.register(this);
        ReviewHandlers.register(this);
    }

    public Store store() {
        return store;
    }

    /** Endpoint that needs a valid `token` header (else code 401). Path "x/y" or prefix "x/*". */
    public StubServer on(String path, Handler handler) {
        return add(path, new Route(handler, true, true));
    }

    /** Endpoint usable without a token; me is the token's user when one is valid, else null. */
    public StubServer onPublic(String path, Handler handler) {
        return add(path, new Route(handler, false, true));
    }

    /** Endpoint whose params arrive unencrypted and unsigned (callers outside PlutoInterceptor). */
    public StubServer onPlain(String path, boolean needsToken, Handler handler) {
        return add(path, new Route(handler, needsToken, false));
    }

    private synchronized StubServer add(String path, Route route) {
        String p = trimSlashes(path);
        routes.put(p, route);
        if (p.endsWith("*")) {
            prefixes.add(p);
            Collections.sort(prefixes, (a, b) -> b.length() - a.length());
        }
        return this;
    }

    public synchronized StubServer start() throws IOException {
        if (http != null) return this;
        http = HttpServer.create(new InetSocketAddress(host, requestedPort), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        executor.shutdownNow();
        http = null;
        executor = null;
    }

    /** the bound port (after start()), else the requested one */
    public synchronized int port() {
        return http != null ? http.getAddress().getPort() : requestedPort;
    }

    /** e.g. http://127.0.0.1:8080/pluto-monster/ */
    public String baseUrl() {
        return "http://" + host + ":" + port() + CONTEXT;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String host = args.length > 1 ? args[1] : "127.0.0.1";
        StubServer server = new StubServer(host, port);
        server.store().managerPhone = System.getProperty("stub.manager", "");
        server.start();
        System.out.println("stub server: serving " + server.baseUrl());
    }

    // ================================================================== request handling

    private void exchange(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] out;
        String logCode;
        try {
            byte[] body = readAll(ex.getRequestBody());
            Object result;
            if (path == null || !(path + "/").startsWith(CONTEXT)) {
                result = serialize(new Reply(-1, "接口不存在: " + path, null));
            } else {
                String endpoint = trimSlashes(path.substring(Math.min(path.length(), CONTEXT.length())));
                result = dispatch(endpoint, method, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body);
            }
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                status = raw.status;
                contentType = raw.contentType;
                out = raw.body;
                logCode = "raw " + status;
            } else {
                // already serialized under the store lock by dispatch()
                Serialized s = (Serialized) result;
                out = s.bytes;
                logCode = String.valueOf(s.code);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            out = GSON.toJson(envelope(-1, "服务器错误: " + t, null)).getBytes(StandardCharsets.UTF_8);
            logCode = "-1 (exception)";
        }
        System.out.println("[http] " + method + " " + path + " -> " + logCode);
        try {
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.flush();
            }
        } finally {
            ex.close();
        }
    }

    private static final class Serialized {
        final int code;
        final byte[] bytes;

        Serialized(int code, byte[] bytes) {
            this.code = code;
            this.bytes = bytes;
        }
    }

    /** Returns a Raw or a Serialized envelope. */
    private Object dispatch(String endpoint, String method, String rawQuery, Headers headers, byte[] body) {
        Route route = find(endpoint);
        if (route == null) return serialize(new Reply(-1, "接口不存在: " + endpoint, null));

        Map<String, String> raw = parseQuery(rawQuery);
        Map<String, String> values;
        if (route.encrypted && !raw.isEmpty()) {
            String timestamp = headers.getFirst("timestamp");
            String sign = headers.getFirst("sign");
            if (timestamp == null || timestamp.isEmpty()) return serialize(new Reply(-1, "缺少timestamp", null));
            String expected = md5Hex(appendTStr(new TreeMap<String, String>(raw)));
            String got;
            try {
                got = sign == null ? "" : aesDecrypt(timestamp, sign);
            } catch (RuntimeException e) {
                got = "";
            }
            if (!expected.equalsIgnoreCase(got.trim())) return serialize(new Reply(-1, "签名错误", null));
            values = new LinkedHashMap<String, String>();
            for (Map.Entry<String, String> e : raw.entrySet()) {
                try {
                    values.put(e.getKey(), aesDecrypt(timestamp, e.getValue()));
                } catch (RuntimeException err) {
                    return serialize(new Reply(-1, "参数解密失败: " + e.getKey(), null));
                }
            }
        } else {
            values = raw;
        }
        Params params = new Params(endpoint, method, values, headers, body);

        synchronized (store) {
            Object result;
            try {
                User me = store.userByToken(headers.getFirst("token"));
                if (route.needsToken && me == null) {
                    result = new Reply(401, TOKEN_EXPIRED_MSG, null);
                } else if (route.needsToken && me.status == User.STATUS_BANNED) {
                    result = new Reply(-3, "账号已被封禁", null);
                } else {
                    if (me != null) me.lastActive = System.currentTimeMillis();
                    result = route.handler.handle(params, me);
                }
            } catch (ApiError e) {
                result = new Reply(e.code, e.getMessage(), null);
            } catch (Exception e) {
                e.printStackTrace();
                result = new Reply(-1, "服务器错误: " + e, null);
            }
            if (result instanceof Raw) return result;
            if (!(result instanceof Reply)) result = Reply.ok(result);
            return serialize((Reply) result);
        }
    }

    private Route find(String endpoint) {
        synchronized (this) {
            Route r = routes.get(endpoint);
            if (r != null) return r;
            for (String p : prefixes) {
                String stem = p.substring(0, p.length() - 1);
                if (endpoint.startsWith(stem)) return routes.get(p);
            }
            return null;
        }
    }

    private static Serialized serialize(Reply r) {
        return new Serialized(r.code, GSON.toJson(envelope(r.code, r.msg, r.data)).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    // ================================================================== wire helpers

    /** Splits on & and =, percent-decodes only ('+' stays '+'). Later duplicates win. */
    public static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (rawQuery == null || rawQuery.isEmpty()) return out;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(percentDecode(k), percentDecode(v));
        }
        return out;
    }

    public static String percentDecode(String s) {
        if (s.indexOf('%') < 0) return s;
        ByteArrayOutputStream b = new ByteArrayOutputStream(s.length());
        int n = s.length();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < n
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                b.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
                i += 3;
                continue;
            }
            int j = i + 1; // a malformed '%' is kept as is
            while (j < n && s.charAt(j) != '%') j++;
            byte[] run = s.substring(i, j).getBytes(StandardCharsets.UTF_8);
            b.write(run, 0, run.length);
            i = j;
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Same as the app's SignUtil.appendTStr: k=v&k=v in key order, values URL-encoded, "+"→"%20". */
    public static String appendTStr(TreeMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (builder.length() > 0) builder.append('&');
                builder.append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    /** lowercase hex MD5 of the UTF-8 bytes (the app's MD5Utils.md5) */
    public static String md5Hex(String text) {
        byte[] d = md5(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte x : d) hex.append(String.format("%02x", x & 0xff));
        return hex.toString();
    }

    private static byte[] md5(byte[] in) {
        try {
            return MessageDigest.getInstance("MD5").digest(in);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String timestamp) throws GeneralSecurityException {
        byte[] key = md5(timestamp.getBytes(StandardCharsets.UTF_8));
        byte[] iv = md5(key);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c;
    }

    /** Inverse of the app's AesUtil.encrypt; IllegalArgumentException on bad input. */
    public static String aesDecrypt(String timestamp, String base64) {
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, timestamp).doFinal(Base64.getDecoder().decode(base64.trim()));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("cannot decrypt", e);
        }
    }

    static String trimSlashes(String p) {
        int a = 0;
        int b = p.length();
        while (a < b && p.charAt(a) == '/') a++;
        while (b > a && p.charAt(b - 1) == '/') b--;
        return p.substring(a, b);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
