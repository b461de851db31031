// Backend stand-in (stubs/server): the app's backend, run in-process on 127.0.0.1 with OS-picked ports.
// It routes by request path whatever the host; the handlers of each area are in the *Api classes.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubServer {

    /** A request: path and the parameters of its query string and form body. */
    public static final class Req {
        public final String method, path;
        public final Map<String, String> params;

        Req(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        /** The parameter, or "" when it was not sent. */
        public String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public boolean has(String key) {
            return params.containsKey(key);
        }
    }

    /** Answers a request: a String is a JSON reply, byte[] a PNG, null a 404, FAIL a 500. */
    public interface Route {
        Object handle(Req q) throws Exception;
    }

    public static final Object FAIL = new Object();

    /** A 1x1 grey PNG: the default avatar and ad image. */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4XmPYDQAAvQC8CkjrugAAAABJRU5ErkJggg==");

    public final Store store = new Store();
    /** The questions, answers and likes (QaApi). */
    public final QaApi qa = new QaApi();
    /** "METHOD path?params" of each request, in order. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, Route> routes = new HashMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastRequest = System.currentTimeMillis();
    private HttpServer http;
    /** The message server (base_msg): MessageServer. */
    public MessageServer messages;

    // Config knobs for tests (see ConfigApi).
    volatile int configFailures;
    volatile String configRefusal;
    final List<Map<String, Object>> ads = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        s.http = HttpServer.create(new InetSocketAddress(lo, 0), 50);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        s.http.createContext("/", s::serve);
        s.http.start();
        s.messages = MessageServer.start(s.store, lo);
        ConfigApi.install(s);
        UserApi.install(s);
        BizApi.install(s);
        QaApi.install(s);
        QuoteApi.install(s);
        WeiboApi.install(s);
        TradeApi.install(s);
        ExpertsApi.install(s);
        FundApi.install(s);
        PlanApi.install(s);
        LoginApi.install(s);
        MsgApi.install(s);
        CoinApi.install(s);
        OldHomeApi.install(s);
        OldMnjyApi.install(s);
        return s;
    }

    public void stop() {
        http.stop(0);
        messages.stop();
    }

    /** http://127.0.0.1:port, the base_url the config hands out. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The config URL (the path of the given one) to set as risk.config.url. */
    public String configUrl() {
        return url() + ConfigApi.PATH;
    }

    public String msgAddress() {
        return "127.0.0.1:" + messages.port();
    }

    public void route(String path, Route r) {
        routes.put(path, r);
    }

    volatile String offeredVersion;

    /** Every later config reply offers this version (ver.cur) with a download at /app.apk. */
    public void offerVersion(String version) {
        offeredVersion = version;
    }

    /** The next config request answers HTTP 500. */
    public void failNextConfig() {
        configFailures++;
    }

    /** The next config reply is res -1 with this message. */
    public void refuseNextConfig(String message) {
        configRefusal = message;
    }

    /** Lists an ad ("cover" for the start screen, "top" for the banners) in every later config reply. */
    public void addAd(String at) {
        ads.add(Json.obj("at", at, "image", url() + "/ad.png", "url", url() + "/ad.png"));
    }

    /** True when no request is running and none came for ms milliseconds. */
    public boolean quietFor(long ms) {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastRequest >= ms;
    }

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        lastRequest = System.currentTimeMillis();
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            if (body.length > 0) parse(new String(body, StandardCharsets.UTF_8), params);
            Req q = new Req(ex.getRequestMethod(), path, params);
            log.add(q.method + " " + path + (params.isEmpty() ? "" : "?" + params));
            Route r = routes.get(path);
            Object reply;
            try {
                reply = r == null ? null : r.handle(q);
            } catch (Exception e) {
                e.printStackTrace();
                reply = FAIL;
            }
            if (reply instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) reply);
            } else if (reply instanceof String && ((String) reply).startsWith("<")) {
                send(ex, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof String) {
                send(ex, 200, "application/json; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, reply == null ? 404 : 500, "text/plain", new byte[0]);
            }
        } finally {
            lastRequest = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
