/*
 * Sends requests to remote services over HTTP and hands each outcome to a Util.Callback, which
 * receives the result on success and null on any failure. Remote calls wrap the parameter array in
 * an XML envelope naming a service and method, and send it as the form field "j". Quote-server
 * calls pick an entry from a shared server list by weight and use count, and skip a server for
 * RESET_TIMEOUT seconds after it reports a connection failure. All reads and writes of that list
 * in getServer and setServer synchronize on the list object itself.
 */
package dalnetro.risk.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import dalnetro.risk.tools.HTTP;
import dalnetro.risk.tools.Util;

public class DataRequest
{
    /**
     * Seconds a server stays out of rotation after a connection failure, compared against
     * Timestamp in epoch seconds.
     */
    public static int RESET_TIMEOUT = 600;

    // 行情服务器列表
    private static ArrayList<HQServer> HQServerList = new ArrayList<HQServer>();

    static {
        // Until setServer replaces it, the list holds this single server with weight 1.
        HQServerList.add(new HQServer("http://www.hqdata.example/ubsiServlet", 1));
    }

    /**
     * Count is how many times getServer has chosen the server. Timestamp is the epoch second of
     * its last connection failure, with 0 meaning usable. A server with weight 0 is chosen only
     * when no usable server has a nonzero weight.
     */
    public static class HQServer {
        private String Url = "";
        private int Weight = 0;
        private int Count = 0;
        private int Timestamp = 0;

        public HQServer(String url, int weight) {
            Url = url;
            Weight = weight;
        }
    }

    /**
     * Replaces the list contents under the lock; the given HQServer objects go in as they are, so
     * their counters and failure marks carry over.
     */
    public static void setServer(HQServer[] list) {
        synchronized (HQServerList) {
            HQServerList.clear();
            for (int i = 0; i < list.length ; i++)
                HQServerList.add(list[i]);
        }
    }

    /**
     * Returns the usable server with the lowest Count/Weight ratio, compared by cross-multiplying.
     * For example, with A (weight 2, count 3) selected and B (weight 1, count 1), 1*2 < 3*1, so B
     * wins. Over time this spreads picks in proportion to weight.
     */
    private static HQServer getServer() {
        synchronized(HQServerList) {
            int t = (int)(System.currentTimeMillis() / 1000L);
            HQServer useOK = null;
            HQServer useErr = null;
            for (int i = 0; i < HQServerList.size() ; i ++) {
                HQServer srv = HQServerList.get(i);
                if (srv.Timestamp > 0) {
                    // Still within the timeout, so the server stays blocked, but the one that
                    // failed earliest is remembered as a fallback.
                    if (t - srv.Timestamp < RESET_TIMEOUT) {
                        if (useErr == null || srv.Timestamp < useErr.Timestamp)
                            useErr = srv;
                        continue;
                    }
                    // The timeout has passed, so the failure mark is cleared and the server
                    // competes normally.
                    srv.Timestamp = 0;
                }

                if (useOK == null)
                    useOK = srv;
                else if (useOK.Weight == 0 && srv.Weight != 0)
                    useOK = srv;
                else if (useOK.Weight == 0 && srv.Weight == 0) {
                    if (srv.Count < useOK.Count)
                        useOK = srv;
                }
                else if (srv.Weight != 0 && (srv.Count * useOK.Weight < useOK.Count * srv.Weight))
                    useOK = srv;

            }
            // Count is raised inside the lock, so concurrent callers see the updated load.
            if (useOK != null) 
                useOK.Count ++;
            else if (useErr != null) {
                useErr.Timestamp = 0;
                useErr.Count ++;
                useOK = useErr;
            }
            else
                useOK = null;
            return useOK;
        }
    }

    public static void callHQ(String method, Object[] params, Util.Callback callback) {
        try {
            // Encoding errors and an empty server list both reach the catch below, so the caller
            // still gets a null result.
            String  xml = encodeObject(params);
            xml = "<ubsi " + "service=\"rewin.ecsn.stock.HQData\" method=\"" + method + "\">" + xml + "</ubsi>";
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("j", xml);

            HQServer srv = getServer();
            if (srv == null)
                throw new Exception("");

            // Keeps the chosen server so that a failed connection can mark that same server.
            HQCallback cb = new HQCallback(srv, callback);
            new HTTP(srv.Url, cb).call(args, null);
        }
        catch(Exception e) {
            if (callback != null)
                callback.onCallback(null);
        }
    }

    /**
     * Adapts HTTP.Callback to Util.Callback for one quote-server request.
     */
    private static class HQCallback implements HTTP.Callback
    {
        private Util.Callback _Callback = null;
        private HQServer _HQServer;

        public HQCallback(HQServer server, Util.Callback callback)
        {
            _HQServer = server;
            _Callback = callback;
        }

        @Override
        public void httpOK(Object result, Object extra)
        {
            if (_Callback != null)
                _Callback.onCallback(result);
        }

        @Override
        public void httpError(int reason, Object extra, String msg)
        {
            // 连接失败时记录时间，暂停使用该服务器
            if (reason == -1)
                _HQServer.Timestamp = (int)(System.currentTimeMillis() / 1000L);
            if (_Callback != null)
                _Callback.onCallback(null);
        }
    }

    private static String encodeObject(Object value) throws Exception 
    {
        StringBuffer str = new StringBuffer();
        encodeObject(str, value);
        return str.toString();
    }

    /**
     * Appends value as typed XML elements, recursing into Object arrays and maps. Types are
     * matched by exact class name, so a subclass such as a Date subtype falls through to the Map
     * cast.
     */
    private static void encodeObject(StringBuffer str, Object value) throws Exception
    {
        if (value == null) {
            str.append("<null />");
            return;
        }

        Class<?> cls = value.getClass();
        String type = cls.getName();

        if (type.equals("java.lang.Boolean")) {
            str.append("<bool>");
            str.append(((Boolean)value).toString());
            str.append("</bool>");
        }
        else if (type.equals("java.lang.Integer")) {
            str.append("<int>");
            str.append(((Integer)value).toString());
            str.append("</int>");
        }
        else if (type.equals("java.lang.Float")) {
            str.append("<float>");
            str.append(((Float)value).toString());
            str.append("</float>");
        }
        else if (type.equals("java.lang.Double")) {
            str.append("<double>");
            str.append(((Double)value).toString());
            str.append("</double>");
        }
        else if (type.equals("java.lang.Long")) {
            str.append("<long>");
            str.append(((Long)value).toString());
            str.append("</long>");
        }
        else if (type.equals("java.util.Date")) {
            str.append("<date>");
            // A Date is sent as its millisecond time value.
            str.append(((Date)value).getTime());
            str.append("</date>");
        } 
        else if (type.equals("java.lang.String")) {
            str.append("<string>");
            // The "&" is escaped before "<" so that the ampersand in the inserted "&lt;" is not
            // escaped again.
            String value1 = ((String)value).replaceAll("&", "&amp;");
            String value2 = value1.replaceAll("<", "&lt;");
            str.append(value2);
            str.append("</string>");
        }
        else if (cls.isArray()) {
            type = cls.getComponentType().getName();
            if (type.equals("byte")) {
                str.append("<byte>");
                byte[] arr = (byte[])value;
                for (int i = 0; i < arr.length; i ++) {
                    // Each byte is written as unsigned hex without padding, followed by a space.
                    // For example, -1 becomes "ff " and 10 becomes "a ".
                    str.append(Integer.toString(arr[i] & 0xff, 16));
                    str.append(" ");
                }
                str.append("</byte>");
            }
            else if (type.equals("java.lang.Object")) {
                str.append("<array>");
                Object[] arr = (Object[])value;
                for (int i = 0; i < arr.length ; i ++)
                    encodeObject(str, arr[i]);
                str.append("</array>");
            }
            else
                throw new Exception("无法处理的数据类型: " + type + "!");
        }
        else {
            // A value that is not a Map throws ClassCastException here. Callers catch it and pass
            // null to their callback.
            Map<?, ?> map = (Map<?, ?>)value;
            str.append("<map>");
            Object[] keys = map.keySet().toArray();
            // Keys and values alternate, in the order the map's keySet returns them.
            for (int i = 0; i < keys.length; i ++) {
                encodeObject(str, keys[i]);
                encodeObject(str, map.get(keys[i]));
            }
            str.append("</map>");
        }
    }

    /**
     * Sends params with the HTTP class's default method, turning any error into a null result.
     */
    public static void callHttp(String url, final HashMap<String, String> params, final Util.Callback callback)
    {
        new HTTP(url, new HTTP.Callback() {
            @Override
            public void httpOK(Object result, Object extra) {
                if (callback != null)
                    callback.onCallback(result);
            }

            @Override
            public void httpError(int reason, Object extra, String msg) {
                if (callback != null)
                    callback.onCallback(null);
            }
        }).call(params, null);
    }

    public static void postHttp(String url, final HashMap<String, String> params, final Util.Callback callback)
    {
        HTTP http = new HTTP(url, new HTTP.Callback() {
            @Override
            public void httpOK(Object result, Object extra) {
                if (callback != null)
                    callback.onCallback(result);
            }

            @Override
            public void httpError(int reason, Object extra, String msg) {
                if (callback != null)
                    callback.onCallback(null);
            }
        });
        // Must be set before call, since that is where the request is issued.
        http.RequestMethod = HTTP.METHOD_POST;
        http.call(params, null);
    }

    /**
     * Uses the same envelope as callHQ, with a caller-chosen service and a fixed endpoint, and no
     * server rotation.
     */
    public static void callUbsi(String service, String method, Object[] params, final Util.Callback callback)
    {
        try {
            String  xml = encodeObject(params);
            xml = "<ubsi service=\"" + service + "\" method=\"" + method + "\">" + xml + "</ubsi>";
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("j", xml);
            callHttp("http://www.stockservice.example/ubsiServlet", args, callback);
        }
        catch(Exception e) {
            if (callback != null)
                callback.onCallback(null);
        }
    }

    /**
     * The codes are sent as a single string parameter.
     */
    public static void getStocksSignal(String codes, final Util.Callback callback)
    {
        Object[] params = new Object[1];
        params[0] = codes;
        callUbsi("ant.pms.TransSignalService", "getSignal", params, callback);
    }

    public static void getSignalDays(String code, int count, final Util.Callback callback)
    {
        Object[] params = new Object[2];
        params[0] = code;
        // The int is autoboxed to Integer, so it is encoded as an int element.
        params[1] = count;
        callUbsi("ant.pms.TransSignalService", "getSignalDays", params, callback);
    }
}
