// Stand-in for the app's own backend (not served): a small working server on 127.0.0.1:80 and :443
// that answers the app's index.php?g=..&m=..&a=.. calls from in-memory state (seed: stubs/server/data.json)
// and keeps the files that the Aliyun OSS SDK uploads (PUT /<objectKey>), serving them back by GET.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** m (lower case) -> the class that answers its a's; a new m gets one line here. */
    private static final Map<String, Api> APIS = new HashMap<>();

    static {
        APIS.put("member", new MemberApi());
        APIS.put("personal", new PersonalApi());
        APIS.put("helped", new HelpedApi());
        APIS.put("index", new IndexApi());
        APIS.put("news", new NewsApi());
        APIS.put("publish", new PublishApi());
        APIS.put("activity", new ActivityApi());
        APIS.put("rescue", new RescueApi());
        APIS.put("dian", new DianApi());
        APIS.put("found", new FoundApi());
        APIS.put("my", new MyApi());
        APIS.put("claim", new ClaimApi());
        APIS.put("project", new ProjectApi());
        APIS.put("honor", new HonorApi());
        APIS.put("video", new VideoApi());
        APIS.put("msg", new MsgApi());
    }

    /** Uploaded files: path without leading '/' -> {content type, bytes}. */
    private static final Map<String, Object[]> FILES = new HashMap<>();

    private static boolean started;

    private StubServer() {
    }

    /** Loads the seed and listens on 127.0.0.1:80 and :443; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        reset();
        try {
            ThreadFactory daemons = new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }
            };
            Handler handler = new Handler();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", handler);
            http.setExecutor(Executors.newCachedThreadPool(daemons));
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", handler);
            https.setExecutor(Executors.newCachedThreadPool(daemons));
            http.start();
            https.start();
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        started = true;
    }

    /** Drops every change and uploaded file and reloads the seed. */
    public static void reset() {
        synchronized (Store.class) {
            Store.load();
            FILES.clear();
        }
    }

    /** The captcha last made for this phone, or null. */
    public static String captchaFor(String phone) {
        synchronized (Store.class) {
            return Store.captchas.get(phone);
        }
    }

    /** The stored user (live object) with this phone, or null. */
    public static JsonObject user(String phone) {
        synchronized (Store.class) {
            return Store.find("users", "phone", phone);
        }
    }

    /** The whole state (live): collections by name, as in data.json. */
    public static JsonObject state() {
        return Store.root;
    }

    /** The bytes uploaded to this object key, or null. */
    public static byte[] file(String objectKey) {
        synchronized (Store.class) {
            Object[] f = FILES.get(objectKey);
            return f == null ? null : (byte[]) f[1];
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
        try {
            ks.load(in, pass);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static Map<String, String> parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return into;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return into;
    }

    private static final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                String method = ex.getRequestMethod();
                String path = ex.getRequestURI().getPath();
                byte[] body = ex.getRequestBody().readAllBytes();
                if (path.endsWith("/index.php")) {
                    api(ex, body);
                } else if ("PUT".equals(method)) {
                    put(ex, objectKey(ex, path), body);
                } else {
                    get(ex, path);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        }

        private void api(HttpExchange ex, byte[] body) throws IOException {
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery(), new HashMap<String, String>());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8);
            if (type != null && type.contains("json") && text.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else {
                parseForm(text, params);
            }
            String m = params.containsKey("m") ? params.get("m").toLowerCase() : "";
            String a = params.containsKey("a") ? params.get("a").toLowerCase() : "";
            JsonObject answer;
            synchronized (Store.class) {
                Api api = APIS.get(m);
                try {
                    answer = api == null ? Api.unknown(m, a) : api.call(a, new Req(params));
                } catch (Api.Fail f) {
                    answer = Api.fail(f.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }

        /** An upload's object key: the path, less its first part (the bucket) when the SDK names the bucket there. */
        private static String objectKey(HttpExchange ex, String path) {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            return host.startsWith("oss.") ? path.substring(path.indexOf('/', 1) + 1) : path.substring(1);
        }

        /**
         * Stores the upload without checking the request's Authorization signature, unlike Aliyun
         * OSS, which rejects a PutObject whose signature does not match; since objectKey drops the
         * bucket from the path, the same key sent to two buckets shares one entry in this stub,
         * where OSS keeps one object per bucket.
         */
        private void put(HttpExchange ex, String key, byte[] body) throws IOException {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            synchronized (Store.class) {
                FILES.put(key, new Object[]{type == null ? "application/octet-stream" : type, body});
            }
            try {
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                    md5.append(String.format("%02X", b));
                }
                ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
            ex.sendResponseHeaders(200, -1);
        }

        private void get(HttpExchange ex, String path) throws IOException {
            String html = HelpedApi.page(path);
            if (html != null) {
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object[] f;
            synchronized (Store.class) {
                f = FILES.get(path.substring(1));
            }
            if (f == null) {
                // A missing object gives a plain-text 404 in this stub, while OSS answers a GET
                // for a missing key with a 404 whose XML error body carries the code NoSuchKey.
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, (String) f[0], (byte[]) f[1]);
            }
        }

        private void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(status, -1);
                return;
            }
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }
}
