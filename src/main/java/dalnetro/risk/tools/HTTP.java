/*
 * Runs each request on a shared pool of daemon worker threads and reports the decoded body, or a
 * failure, through Callback. call hands the params to request on the pool. request URL-encodes the
 * params, rewrites the host through server, and either appends the query to the URL or writes it
 * as a form body. mCanceled and mConn are shared between the worker and cancel, so both are
 * volatile.
 */
package dalnetro.risk.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

// 旧版的HTTP请求：参数默认以GET编码在url中，METHOD_POST时放在表单体里；回调在工作线程上。
public class HTTP {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    public interface Callback {
        void httpOK(Object result, Object extra);

        // reason: -1 连接失败，其它为HTTP状态码（读数据失败为0）
        void httpError(int reason, Object extra, String msg);
    }

    /**
     * The cached pool makes threads on demand and reuses idle ones; because they are daemon
     * threads, pending requests do not keep the JVM alive at exit.
     */
    private static final ExecutorService Pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HTTP");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Read by request on the worker thread; any value other than METHOD_POST sends a GET.
     */
    public int RequestMethod = METHOD_GET;
    private final String mUrl;
    private final Callback mCallback;
    /**
     * request checks this only after the whole exchange, so it suppresses both callbacks rather
     * than stopping earlier steps.
     */
    private volatile boolean mCanceled = false;
    private volatile HttpURLConnection mConn;

    public HTTP(String url, Callback cb) {
        mUrl = url;
        mCallback = cb;
    }

    public void call(final HashMap<String, String> params, final Object extra) {
        Pool.execute(new Runnable() {
            @Override
            public void run() {
                request(params, extra);
            }
        });
    }

    /**
     * Disconnecting makes a blocked connect or read on the worker throw, and the flag then keeps
     * that error from the callback. A cancel before openConnection only sets the flag, so the
     * request still runs but reports nothing.
     */
    public void cancel() {
        mCanceled = true;
        HttpURLConnection c = mConn;
        if (c != null) c.disconnect();
    }

    // 设置risk.old.server（如 http://127.0.0.1:8080）时，代码中写定的服务器（http或https）都改为它，路径不变
    static String server(String url) {
        String to = System.getProperty("risk.old.server");
        // The property is read on every request, so a change applies to the next one. replaceFirst
        // treats '$' and '\' in the property value as replacement syntax.
        return to == null ? url : url.replaceFirst("^https?://[^/]*", to);
    }

    private void request(HashMap<String, String> params, Object extra) {
        // reason stays -1 until a response code arrives, so failures while building the URL,
        // connecting or writing the body report -1.
        int reason = -1;
        String msg = null, result = null;
        try {
            StringBuilder query = new StringBuilder();
            if (params != null)
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Entries join in HashMap iteration order, so parameter order is not fixed; a
                    // null value encodes as empty, e.g. {a=null} gives "a=".
                    if (query.length() > 0) query.append('&');
                    query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            boolean post = RequestMethod == METHOD_POST;
            String url = server(mUrl);
            url = post || query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
            HttpURLConnection c = mConn = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(20000);
            if (post) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = c.getOutputStream();
                os.write(query.toString().getBytes("UTF-8"));
                os.close();
            }
            int code = c.getResponseCode();
            // A status line has arrived, so a later read failure reports 0 instead of -1.
            reason = 0;
            // Only 200 counts as success; any other code, including other 2xx codes, goes to
            // httpError with that code.
            if (code != 200) {
                reason = code;
                throw new Exception("HTTP " + code);
            }
            InputStream is = c.getInputStream();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The whole body is collected in memory before it is decoded as UTF-8.
            for (int n; (n = is.read(buf)) > 0; ) bo.write(buf, 0, n);
            is.close();
            c.disconnect();
            result = new String(bo.toByteArray(), "UTF-8");
        } catch (Exception e) {
            msg = e.getMessage();
        }
        if (mCanceled || mCallback == null) return;
        if (result != null) mCallback.httpOK(result, extra);
        else mCallback.httpError(reason, extra, msg);
    }
}
