// Stand-in for the company server: the JDK's HTTP server answering the app's api.php/app and api.php/pcapi posts from in-memory tables.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Start: {@code new StubServer(0).start()} in tests (free port, {@link #getPort()}), or
 * {@code java stubs.server.StubServer <port> [seed.json]}. The seed is read from the given file, else from the
 * class path resource {@code seed.json} (or {@code stubs/server/seed.json}), else from {@code stubs/server/seed.json}
 * under the working directory.
 */
public class StubServer {
    static final Gson GSON = new Gson();

    private final int requestedPort;
    private final String seedPath;
    private HttpServer http;
    private java.util.concurrent.ExecutorService pool;
    final Db db = new Db();
    private final Map<String, Integer> answered = new java.util.concurrent.ConcurrentHashMap<>();
    final Api api = new Api(this);

    public StubServer(int port) { this(port, null); }

    public StubServer(int port, String seedPath) {
        this.requestedPort = port;
        this.seedPath = seedPath;
    }

    public StubServer start() throws IOException {
        try (Reader r = openSeed()) {
            db.load(GSON.fromJson(r, JsonObject.class));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        http.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** The address the login answer hands out as Url and AttachmentUrl. */
    public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }

    public Db getDb() { return db; }

    /** Back to the seed, so each test starts from the same tables. */
    public void reset() throws IOException {
        synchronized (db) {
            db.tables.clear();
            db.stock.clear();
            db.images.clear();
            db.seq = 1000;
            try (Reader r = openSeed()) {
                db.load(GSON.fromJson(r, JsonObject.class));
            }
        }
    }

    private Reader openSeed() throws IOException {
        InputStream in = null;
        if (seedPath != null) in = new FileInputStream(seedPath);
        if (in == null) in = StubServer.class.getClassLoader().getResourceAsStream("seed.json");
        if (in == null) in = StubServer.class.getClassLoader().getResourceAsStream("stubs/server/seed.json");
        if (in == null) in = StubServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            File f = new File("stubs/server/seed.json");
            if (!f.exists()) throw new IOException("seed.json not found");
            in = new FileInputStream(f);
        }
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/upload/")) {
                byte[] img = db.images.get(path);
                if (img == null) { status = 404; out = "not found"; } else out = img;
            } else {
                Req req = new Req(path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
                synchronized (db) {
                    out = api.handle(req);
                }
                if (out == null) { status = 404; out = Api.fail("没有这个接口: " + path); }
            }
        } catch (IllegalStateException | IllegalArgumentException | com.google.gson.JsonParseException e) {
            out = Api.fail("参数错误: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out = Api.fail("服务器错误: " + e);
        }
        byte[] bytes;
        String type;
        if (out instanceof byte[]) { bytes = (byte[]) out; type = "image/jpeg"; }
        else if (out instanceof JsonElement) { bytes = GSON.toJson(Db.tidy((JsonElement) out)).getBytes(StandardCharsets.UTF_8); type = "application/json; charset=utf-8"; }
        else { bytes = String.valueOf(out).getBytes(StandardCharsets.UTF_8); type = "text/plain; charset=utf-8"; }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
        answered.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
    }

    /** How many requests to a path (e.g. "/api.php/app/Home/Tobe") have been answered since the start. */
    public int answered(String path) {
        return answered.getOrDefault(path, 0);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    /** One request: path split into controller and action, and every parameter from the query, a form or a multipart body. */
    static class Req {
        final String path, ctl, act, api;
        final Map<String, String> p = new LinkedHashMap<>();
        final byte[] body;
        boolean raw;

        Req(String path, String query, String ctype, byte[] body) throws IOException {
            this.path = path;
            this.body = body;
            int i = path.indexOf("/api.php/");
            String rest = i < 0 ? path.replaceFirst("^/", "") : path.substring(i + 9);
            String[] parts = rest.split("/");
            api = parts.length > 0 ? parts[0] : "";
            ctl = parts.length > 1 ? parts[1].toLowerCase(Locale.ROOT) : "";
            act = parts.length > 2 ? parts[2].toLowerCase(Locale.ROOT) : "";
            form(query);
            String ct = ctype == null ? "" : ctype.toLowerCase(Locale.ROOT);
            if (ctl.equals("upload")) raw = body.length > 0;
            else if (ct.startsWith("multipart/")) multipart(ctype);
            else if (ct.contains("x-www-form-urlencoded") || (ct.isEmpty() && looksLikeForm())) form(new String(body, StandardCharsets.UTF_8));
            else raw = body.length > 0;
        }

        private boolean looksLikeForm() {
            if (body.length == 0 || body.length > 100000) return false;
            String s = new String(body, StandardCharsets.UTF_8);
            return s.matches("[\\w%.*+\\-]+=[^\\n]*");
        }

        private void form(String q) throws IOException {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int e = kv.indexOf('=');
                try {
                    String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8");
                    p.put(k, e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
                } catch (IllegalArgumentException bad) {
                    p.put(e < 0 ? kv : kv.substring(0, e), e < 0 ? "" : kv.substring(e + 1));
                }
            }
        }

        private void multipart(String ctype) {
            String b = null;
            for (String part : ctype.split(";")) {
                part = part.trim();
                if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) b = part.substring(9).replace("\"", "");
            }
            if (b == null) return;
            String s = new String(body, StandardCharsets.ISO_8859_1);
            for (String chunk : s.split("--" + java.util.regex.Pattern.quote(b))) {
                int h = chunk.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = chunk.substring(0, h);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!m.find()) continue;
                String v = chunk.substring(h + 4);
                if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
                p.put(m.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

        /** The first non-empty of several parameter names. */
        String any(String... ks) {
            for (String k : ks) if (!s(k).isEmpty()) return s(k);
            return "";
        }

        boolean has(String k) { return !s(k).isEmpty(); }

        int i(String k, int def) {
            try { return has(k) ? (int) Double.parseDouble(s(k)) : def; } catch (NumberFormatException e) { return def; }
        }

        double d(String k) {
            try { return has(k) ? Double.parseDouble(s(k)) : 0; } catch (NumberFormatException e) { return 0; }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        StubServer s = new StubServer(port, args.length > 1 ? args[1] : null).start();
        System.out.println("company server stand-in on " + s.getBaseUrl());
    }
}
