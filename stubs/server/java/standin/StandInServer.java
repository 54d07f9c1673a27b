// Stand-in server: a stand-in for the app's REST API (api.service.example), accounts (token/userinfo) server,
// image hosts and RSS feed hosts, which cannot be reached here. Listens on 127.0.0.1:443 (TLS, key made at start
// by the JDK's keytool, SAN = every host in stubs/hosts) and 127.0.0.1:80; keeps its data in memory, loaded from
// stubs/server/seed.json. Routes live in Routes.java.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer {
    /** The address the hosts file gives its names (127.0.0.1 in stubs/hosts). */
    static final String HOST = address();
    static final char[] PASS = "standin".toCharArray();
    static final File DIR = new File(System.getProperty("standin.dir",
            System.getProperty("java.io.tmpdir") + "/standin-" + HOST));
    static final File KEYSTORE = new File(DIR, "standin.p12");

    /** The live store (seed.json, changed on writes). */
    static JSONObject store = new JSONObject();
    /** Issued tokens: token → user id. */
    static final Map<String, Integer> accessTokens = new ConcurrentHashMap<>();
    static final Map<String, Integer> refreshTokens = new ConcurrentHashMap<>();
    /** The time the server writes into what it stores (Routes.now); a test may stop it at an instant. */
    static java.time.Clock clock = java.time.Clock.systemUTC();
    private static boolean started;

    /** Starts the server once; does nothing if this JVM (any class loader) already listens on 127.0.0.1:443. */
    public static synchronized void start() {
        if (started || listening(443)) return;
        try {
            store = loadSeed();
            makeKeyStore();
            SSLContext ssl = SSLContext.getInstance("TLS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(loadKeyStore(), PASS);
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(HOST, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            HttpServer http = HttpServer.create(new InetSocketAddress(HOST, 80), 50);
            for (HttpServer s : new HttpServer[]{https, http}) {
                s.createContext("/", StandInServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "standin-worker")));
            }
            // The servers' dispatcher threads inherit daemon status from the thread that starts them.
            Thread t = daemon(() -> { https.start(); http.start(); }, "standin-start");
            t.start();
            t.join();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    /** A trust store holding the stand-in's certificate (starts the server if nothing listens yet). */
    static KeyStore trustStore() throws Exception {
        start();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin", loadKeyStore().getCertificate("standin"));
        return trust;
    }

    /** An SSLContext that trusts the stand-in's certificate (starts the server if nothing listens yet). */
    public static SSLContext trustContext() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            return ctx;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The host (test base and start) trusts the stand-in's certificate as a device trusts an installed CA: it is in
     * the JVM's trust store, which every client's default trust manager reads (OkHttp, which Picasso fetches through,
     * builds its TLS from that and not from HttpsURLConnection's default), and HttpsURLConnection's default trusts it.
     */
    public static void installCa() {
        try {
            File store = new File(DIR, "trust.p12");
            KeyStore trust = trustStore();
            try (OutputStream out = new FileOutputStream(store)) { trust.store(out, PASS); }
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
            HttpsURLConnection.setDefaultSSLSocketFactory(trustContext().getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // The test hooks below act directly when this copy runs the server; when another copy (another class
    // loader, e.g. a second Robolectric sandbox) runs it, they ask that copy over http://127.0.0.1/standin/...

    /** The in-memory data, for tests to read: the live store, or a snapshot of it when another copy serves. */
    public static JSONObject data() {
        try { return started ? store : new JSONObject(local("GET", "/standin/data")); }
        catch (Exception e) { return store; }
    }

    /** Test hook: the data back to the seed, so each test starts from the same data. */
    public static void reset() {
        try {
            if (started) { store = loadSeed(); clock = java.time.Clock.systemUTC(); } else local("POST", "/standin/reset");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test hook: the server's clock stands at this instant (ISO-8601, e.g. 2026-12-16T08:39:00Z) until the next reset. */
    public static void setClock(String instant) {
        if (started) clock = java.time.Clock.fixed(java.time.Instant.parse(instant), java.time.ZoneOffset.UTC);
        else local("POST", "/standin/clock/" + instant);
    }

    /** Test hook: forget every access token, so the next API call gets 401 and the app refreshes. */
    public static void revokeAccessTokens() { if (started) accessTokens.clear(); else local("POST", "/standin/revoke/access"); }

    /** Test hook: forget every refresh token, so a refresh fails with invalid_grant. */
    public static void revokeRefreshTokens() { if (started) refreshTokens.clear(); else local("POST", "/standin/revoke/refresh"); }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on " + HOST + ":443 and :80, hosts " + hosts());
        new CountDownLatch(1).await();
    }

    // ---- plumbing ----

    static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    static String local(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + path).openConnection(Proxy.NO_PROXY);
            c.setRequestMethod(method);
            try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server not reachable", e);
        }
    }

    static boolean listening(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(HOST, port), 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static File hostsFile() {
        return new File(System.getProperty("jdk.net.hosts.file", "stubs/hosts"));
    }

    static File seedFile() {
        String p = System.getProperty("standin.seed");
        if (p != null) return new File(p);
        File f = new File(hostsFile().getAbsoluteFile().getParentFile(), "server/seed.json");
        return f.exists() ? f : new File("stubs/server/seed.json");
    }

    /** seed.json, then each seed-*.json beside it merged in (an array under a name already there is appended to). */
    static JSONObject loadSeed() throws Exception {
        JSONObject seed = new JSONObject(Files.readString(seedFile().toPath()));
        File[] parts = seedFile().getAbsoluteFile().getParentFile().listFiles((d, n) -> n.matches("seed-.+\\.json"));
        java.util.Arrays.sort(parts);
        for (File f : parts) {
            JSONObject part = new JSONObject(Files.readString(f.toPath()));
            for (java.util.Iterator<String> k = part.keys(); k.hasNext(); ) {
                String key = k.next();
                org.json.JSONArray to = seed.optJSONArray(key), from = part.optJSONArray(key);
                if (to != null && from != null) for (int i = 0; i < from.length(); i++) to.put(from.get(i));
                else seed.put(key, part.get(key));
            }
        }
        return seed;
    }

    static String address() {
        try {
            for (String line : Files.readAllLines(hostsFile().toPath())) {
                String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
                if (f.length > 1) return f[0];
            }
        } catch (Exception e) {
            // no hosts file: this machine's loopback address
        }
        return "127.0.0.1";
    }

    /** Every host name in the hosts file (comments and the address column dropped). */
    static Set<String> hosts() throws Exception {
        Set<String> names = new LinkedHashSet<>();
        for (String line : Files.readAllLines(hostsFile().toPath())) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < f.length; i++) names.add(f[i]);
        }
        return names;
    }

    static void makeKeyStore() throws Exception {
        DIR.mkdirs();
        KEYSTORE.delete();
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : hosts()) san.append("dns:").append(h).append(',');
        san.append("ip:127.0.0.1");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-storetype", "PKCS12",
                "-keystore", KEYSTORE.getPath(), "-storepass", new String(PASS), "-keypass", new String(PASS),
                "-dname", "CN=stand-in server", "-validity", "3650", "-ext", san.toString())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException("keytool: " + out);
    }

    static KeyStore loadKeyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) { ks.load(in, PASS); }
        return ks;
    }

    static String newToken() {
        byte[] b = new byte[24];
        new SecureRandom().nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static void handle(HttpExchange ex) {
        Res res;
        try {
            Req r = new Req(ex);
            synchronized (StandInServer.class) { res = Routes.dispatch(r); }
        } catch (Halt h) {
            res = h.res;
        } catch (Exception e) {
            res = Res.error(500, "server_error", String.valueOf(e));
        }
        try (OutputStream out = ex.getResponseBody()) {
            res.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
            out.write(res.body);
        } catch (Exception ignored) {
            // client went away
        } finally {
            ex.close();
        }
    }

    /** A request: method, host (from the Host header, port dropped), decoded path, query, body, auth. */
    static class Req {
        final String method, host, path, body;
        final Map<String, String> query;
        final HttpExchange ex;
        Matcher m;

        Req(HttpExchange ex) throws Exception {
            this.ex = ex;
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase();
            path = ex.getRequestURI().getPath();
            query = parse(ex.getRequestURI().getRawQuery());
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        String g(int i) { return m.group(i); }
        int gi(int i) { return Integer.parseInt(m.group(i)); }
        String q(String k) { return query.get(k); }
        int qi(String k, int def) {
            try { return Integer.parseInt(query.get(k)); } catch (Exception e) { return def; }
        }
        Map<String, String> form() { return parse(body); }

        JSONObject json() {
            try { return body.isBlank() ? new JSONObject() : new JSONObject(body); }
            catch (Exception e) { throw new Halt(Res.error(400, "bad_request", "Body is not a JSON object")); }
        }

        String bearer() {
            String a = ex.getRequestHeaders().getFirst("Authorization");
            return a != null && a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : null;
        }

        /** The logged-in user, or null. */
        JSONObject userOrNull() {
            String t = bearer();
            Integer id = t == null ? null : accessTokens.get(t);
            return id == null ? null : Routes.byId("users", "id", id);
        }

        /** The logged-in user; answers 401 when the bearer token is missing or unknown. */
        JSONObject user() {
            JSONObject u = userOrNull();
            if (u == null) throw new Halt(Res.error(401, "unauthorized", "Authorization has been denied for this request."));
            return u;
        }

        static Map<String, String> parse(String s) {
            Map<String, String> m = new LinkedHashMap<>();
            if (s == null || s.isEmpty()) return m;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return m;
        }
    }

    /** A response: status, headers, bytes. JSON answers carry Cache-Control: no-cache unless set otherwise. */
    static class Res {
        int status;
        byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.body = body;
            headers.put("Content-Type", type);
        }

        static Res json(int status, JSONObject o) {
            return new Res(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8))
                    .header("Cache-Control", "no-cache");
        }

        static Res error(int status, String error, String message) {
            JSONObject o = new JSONObject();
            try { o.put("error", error).put("message", message); } catch (Exception ignored) { }
            return json(status, o);
        }

        Res header(String k, String v) { headers.put(k, v); return this; }
    }

    /** Thrown by a handler to answer at once (401, 400, 404...). */
    static class Halt extends RuntimeException {
        final Res res;
        private static final long serialVersionUID = 1L;
        Halt(Res res) { super(null, null, false, false); this.res = res; }
    }
}
