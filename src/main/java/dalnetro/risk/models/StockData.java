/*
 * Holds one quote per security, plus shared static state: the watch list, the stock currently
 * being viewed, the polling timers and a cached index series. loadData fills the list from stored
 * codes. loadPrice polls a quote endpoint with an XML-tagged argument array, writes each JSON row
 * back into the matching StockData and then broadcasts "stock". addStock, delStock and saveData
 * store the list both locally and on the server. StockList is guarded by synchronizing on itself,
 * and the chart lists of each stock are cleared under their own monitors. The timer fields are
 * plain statics that both the caller and the HTTP callbacks read and write.
 */
package dalnetro.risk.models;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import dalnetro.risk.BaseApp;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;

import okhttp3.Call;

import org.json.JSONArray;

public class StockData implements Serializable {
    public String Code;
    public String Name;
    /**
     * Day and Time are overwritten from reply positions 14 and 15. Time is an HHmmss integer, as
     * formatTime reads it, and a change in Day wipes the intraday and K-line data.
     */
    public int    Day;
    public int    Time;
    public float  Price;
    public float  Open;
    public float  Close;
    public float  High;
    public float  Low;
    public int    Amount;
    public double Money;
    /**
     * Ten slots each. loadPrice copies at most ten values from reply positions 6 and 7 and leaves
     * them untouched for codes whose second character is '0'.
     */
    public float[]             Buy;
    public float[]             Sell;
    public ArrayList<DayItem>  DayLine;
    public ArrayList<DayItem>  DayTick;
    public ArrayList<KItem>    KdLine;
    public SigItem[]           SigLine;
    public int                 SigLineTime;
    /**
     * Number of decimal places, chosen by dotPrice when the object is built.
     */
    public int                 Dot;
    public int                 Signal;

    public static int PriceLen = 6;

    // 沪深300数据
    public static float[]        HS300Data = null;
    /**
     * Setting this forces getHS300 to fetch again even though HS300Data exists; a successful parse
     * clears it.
     */
    public static boolean        HS300Dirty = false;
    /**
     * True while a series request is in flight, so a second call returns at once.
     */
    private static boolean       HS300Doing = false;
    /**
     * Milliseconds when the last series request finished, used to throttle retries to
     * MinLoadTimeout seconds.
     */
    private static long          HS300Time = 0; 

    // 股票列表数据
    public static ArrayList<StockData>    StockList = new ArrayList<StockData>();

    /**
     * May be an object that is not in StockList; loadPrice still queries it and applies its row.
     */
    private  static StockData   StockCur = null;   // 当前查询的股票

    // 定时器
    private static int          MaxLoadTimeout  = 30;      // 最大查询间隔
    private static int          MinLoadTimeout  = 5;       // 最小查询间隔
    private static int          LazyLoadTimeout = 5 * 60;  // 非交易间隔
    /**
     * Seconds that must pass between polls; it returns to MinLoadTimeout when a reply fails to
     * parse.
     */
    private static int          LoadTimeout = MinLoadTimeout;// 价格查询间隔
    private static boolean      Loading     = false;       // 查询标志
    private static int          PriceTime   = 0;
    /**
     * Epoch seconds of the last accepted reply. A value of 0 makes the next poll fire at once. A
     * value of -1 marks a new stock that must be queried now, and any reply already in flight is
     * dropped.
     */
    private static int          LoadTimestamp = 0;         // 上次查询时间
    private static int          SignalTimeout = 60 * 60;   // 信号查询间隔
    private static int          SignalTimestamp = 0;       // 上次查询信号

    public StockData(String code, String name) {
        Code = code;
        Name = name;
        // code needs at least two characters, because dotPrice takes substring(2).
        Dot  = dotPrice(code);
        Buy  = new float[10];
        Sell = new float[10];
        Time = 0;
        Price = 0;
        Open  = 0;
        Close = 0;
        High  = 0;
        Low   = 0;
        Amount = 0;
        Money  = 0;
        Signal = 0;
        DayLine = new ArrayList<StockData.DayItem>();
        DayTick = new ArrayList<StockData.DayItem>();
        KdLine  = new ArrayList<StockData.KItem>();
        SigLine = null;
    }

    // 判断小数位数
    public static int dotPrice(String code) {
        // Skips the first two characters and picks three decimals if the rest starts with any
        // listed prefix, otherwise two. For example "20159901" leaves "159901", which starts with
        // "15", giving 3, while "10600000" gives 2.
        int dot = 2;
        String pure = code.substring(2);
        String[] nre = {"204","301","15","16","18","5","900"};
        for (int i = 0; i < nre.length; i++) {
            if (pure.indexOf(nre[i]) == 0) {
                dot = 3;
                break;
            }
        }
        return dot;
    }
    
    // 格式化股价数字
    public static String formatPrice(float f, int dot, int fix) {
        // Rounds f to dot decimals, forces exactly dot decimals, and when fix is positive pads or
        // cuts the result to fix characters. For example 3.14159 with dot 2 and fix 6 gives
        // "3.14", padded to "  3.14". The value 5 with dot 2 and fix 0 formats as "5", gains ".0",
        // then one more zero, giving "5.00".
        int d = 1;
        for (int i = 0; i < dot; i++)
            d = d * 10;
        f = (float)((double)Math.round((double) f * d) / d);
        DecimalFormat df = new DecimalFormat("############.####");
        // Parsing Float.toString gives the double the float's short decimal form rather than its
        // widened binary value.
        String result = df.format(Double.parseDouble(Float.toString(f)));
        int dotpos = result.indexOf(".");
        // The all-'#' pattern prints values below one without a leading zero, such as ".5", so the
        // zero is put back.
        if (dotpos == 0) {
            result = "0" + result;
            dotpos = 1;
        }
        else if (dotpos < 0 && dot > 0) {
            result += ".0";
            dotpos = result.length() - 2;
        }
        // Appends zeros until there are dot decimals; the cut that follows drops any beyond dot.
        for (int i = result.length() - dotpos - 1; i < dot; i++)
            result += "0";
        // When dot is 0, the point and fraction are dropped instead, so "12.3" becomes "12".
        if (dot >  0)
            result = result.substring(0, dotpos + 1 + dot);
        else if (dotpos >= 0)
            result = result.substring(0, dotpos);
        if (result.length() < fix) {
            for (int i = fix - result.length(); i > 0; i--)
                result = " " + result; 
        }
        // Longer results are cut to fix characters. If the cut leaves a trailing point, it is
        // removed and a space keeps the width, so "123.45" with fix 4 becomes " 123".
        if (fix > 0) {
            result = result.substring(0, fix);
            if (result.charAt(fix - 1) == '.')
                result = " " + result.substring(0, fix - 1);
        }
        return result;
    }

    // 格式化涨跌数字
    public static String formatRate(float f1, float f2, int fix) {
        // Absolute percent change of f1 against the base f2, with two decimals in fix-1
        // characters, plus '%'. A base under 0.001 (zero or negative) gives an empty string. For
        // example 11 against 10 with fix 7 gives " 10.00%".
        String result = "";
        if (f2 < 0.001)
            return result;
        result = formatPrice(Math.abs((f1 - f2) * 100 / f2), 2, fix - 1);
        result += '%';
        return result;
    }

    // 格式化涨跌数字
    public static String formatRateEx(float f1, float f2, int fix) {
        // Same as formatRate but keeps the sign, so 9 against 10 with fix 7 gives "-10.00%".
        String result = "";
        if (f2 < 0.001)
            return result;
        result = formatPrice((f1 - f2) * 100 / f2, 2, fix - 1);
        result += '%';
        return result;
    }

    // 格式化涨跌数字（不带百分号）
    public static String formatRateEx2(float f1, float f2, int fix) {
        // Signed percent in fix-1 characters without the '%'; it is still empty when the base is
        // under 0.001.
        String result = "";
        if (f2 < 0.001)
            return result;
        String s = formatPrice((f1 - f2) * 100 / f2, 2, fix - 1);
        result += s;
        return result;
    }

    /**
     * Counts below one million are right-aligned in six characters, so 1234 becomes "  1234".
     * Larger counts are scaled to units of 10^4 or 10^8, cut to four characters and given a
     * suffix. For example 2,345,678 becomes 234.57, then "234.", then " 234万", and 123,456,789
     * becomes "1.23亿".
     */
    public static String formatAmount(long a) {
        String result;
        if (a < 1000000) {
            result = "" + a;
            for (int i = result.length(); i < 6; i++)
                result = " " + result;
        } else if (a < 100000000) {
            result = formatPrice((float)((double)a / 10000.0), 2, 8).trim();
            // Four characters keep at most one or two decimals; a point left in the last place by
            // the cut is dropped next.
            result = result.substring(0, 4);
            int dot = result.indexOf('.');
            if (dot >= 3) 
                result = result.substring(0, 3);
            for (int i = result.length(); i < 4; i++)
                result = " " + result;
            result = result + "万";
        } else {
            result = formatPrice((float)((double)a / 10000.0 / 10000.0), 2, 8).trim();
            result = result.substring(0, 4);
            int dot = result.indexOf('.');
            if (dot >= 3) 
                result = result.substring(0, 3);
            for (int i = result.length(); i < 4; i++)
                result = " " + result;
            result = result + "亿";
        }
        return result;
    }

    /**
     * Treats anything within 0.0001 of zero as zero, because float prices are not exact.
     */
    public static boolean notZero(float f) {
        return (f >= 0.0001 || f <= -0.0001);
    }

    // 格式化时间 HH:mm:ss
    public static String formatTime(int t) {
        // Splits an HHmmss integer into two-digit groups, so 93005 becomes "09:30:05".
        String sf = "";
        int n = t / 10000;
        sf += (n < 10 ? "0" : "") + n + ":";
        n = t % 10000 / 100;
        sf += (n < 10 ? "0" : "") + n + ":";
        n = t % 100;
        sf += (n < 10 ? "0" : "") + n;
        return sf;
    }

    /**
     * Keeps only the last six digits and prints them as three two-digit groups joined by '-'. An
     * eight-digit year-month-day value therefore loses the first two digits of its year.
     */
    public static String formatDate(int d) {
        String sf = "";
        int n;
        int t = d % 1000000;
        n = t / 10000;
        sf += (n < 10 ? "0" : "") + n + "-";
        n = t % 10000 / 100;
        sf += (n < 10 ? "0" : "") + n + "-";
        n = t % 100;
        sf += (n < 10 ? "0" : "") + n;
        return sf;
    }
    
    /**
     * Rebuilds StockList from the comma-separated codes stored under "stock", and names stay "--"
     * until a price reply fills them. The trailing comma that saveData writes does no harm,
     * because String.split drops trailing empty strings.
     */
    public static void loadData(Context context) {
        String value = Remember.getString("stock", "");
        synchronized (StockList) {
            StockList.clear();
            if (!TextUtils.isEmpty(value)) {
                String[] codes = value.split(",");
                for (String code : codes) {
                    StockData sd = new StockData(code, "--");
                    StockList.add(sd);
                }
            }

            // 没有自选股票则增加默认的大盘指标
            if (StockList.size() == 0) {
                // An empty list gets two fixed index codes, so the first poll has codes to query.
                StockList.add(new StockData("10000001", "上证指数"));
                StockList.add(new StockData("20399001", "深证成指"));
            }
        }

        // Zeroing the timestamps makes the next loadPrice call fire at once instead of waiting out
        // an interval left from earlier.
        LoadTimeout   = MinLoadTimeout;
        Loading = false;
        PriceTime = 0;
        LoadTimestamp = 0;
        SignalTimestamp = 0;
    }

    // 查询实时报价
    public static void loadPrice(final Context context) throws Exception {
        // Polls quotes for the watch list plus StockCur, with one request at a time, no sooner
        // than LoadTimeout seconds after the last accepted reply. The reply is applied in the HTTP
        // callback, and listeners then get the "stock" broadcast.
        String apiurl = BaseApp.BASE_HQ_URL;
        if (Loading)
            return;
        // 判断更新时间
        long t = System.currentTimeMillis();
        // A LoadTimestamp of 0 or -1 makes the elapsed time huge, so after a reset or a newly
        // added stock this check passes at once.
        if ((t / 1000) - LoadTimestamp < LoadTimeout)
            return;
        // In lazy mode, outside the window between the AppUtil.getTimestamp values for 9:00 and
        // 15:30, polls are held further to one per hour.
        if (LoadTimeout == LazyLoadTimeout) { //非交易时间
            long dt1 = AppUtil.getTimestamp(15, 30);
            long dt2 = AppUtil.getTimestamp(9, 0);
            if (t > dt1 || t < dt2) {
                // 收盘时间
                if ((t / 1000) - LoadTimestamp < (60 * 60))
                    return;
            }
        }
        String codes = StockData.getMyStocks(true);
        // The -1 mark is cleared before sending. If addStock or setStockCur sets it again while
        // the request is in flight, the reply lacks the new code and is dropped.
        if (LoadTimestamp < 0)
            LoadTimestamp = 0;
        Loading = true;

        String xml;
        // Yields "<array><string>codes</string><int>1</int></array>", which is wrapped in the ubsi
        // element and sent as query parameter j.
        xml = encodeObject(new Object[]{codes,1});
        xml = "<ubsi service=\"rewin.ecsn.stock.HQData\" method=\"getPriceListEx\">"+xml+"</ubsi>" ;
        OkHttpUtils.get().url(apiurl)
                .addParams("j", xml)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The timestamp is not advanced on a network error, so the next call retries
                // without waiting.
                Loading = false;
            }

            @Override
            public void onResponse(String response) {
                // 结束查询
                DebugLog.e("yjqgetPriceListEx"+response);
                Loading = false;
                // Dropping the reply and zeroing the timestamp makes the next call query again
                // with the current list.
                if (LoadTimestamp < 0) { // -1
                    LoadTimestamp = 0;
                    return;
                } else {
                    LoadTimestamp = (int) (System.currentTimeMillis() / 1000);
                }
                // 处理返回数据
                try {
                    StockData sd;
                    int maxTime = 0;
                    // Each row is a positional array: 0 code, 1 close, 2 open, 3 price, 4 high, 5
                    // low, 6 bids, 7 asks, 8 amount, 9 money, 13 name, 14 day, 15 time.
                    JSONArray ja = new JSONArray(response);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONArray jarr = ja.getJSONArray(i);
                        // 更新股票数据
                        String code = jarr.getString(0);
                        sd = StockData.getStock(code);
                        // Rows whose code is neither in the list nor equal to StockCur are
                        // skipped.
                        if (sd == null)
                        {
                            if (StockCur != null && StockCur.Code.equals(code))
                                sd = StockCur;
                            else
                                continue;
                        }
                        // A new day clears the intraday and K-line data. Each list is cleared
                        // under its own monitor, which other code using those lists must also
                        // hold.
                        if (sd.Day != jarr.getInt(14)) {
                            // 不同天，清除所有分时信息
                            synchronized (sd.DayLine) {
                                sd.DayLine.clear();
                                sd.DayTick.clear();
                            }
                            synchronized (sd.KdLine) {
                                sd.KdLine.clear();
                                sd.SigLine = null;
                            }
                        }
                        sd.Price = (float) jarr.getDouble(3);
                        sd.Close = (float) jarr.getDouble(1);
                        sd.Time = jarr.getInt(15);
                        sd.Day = jarr.getInt(14);
                        sd.Open = (float) jarr.getDouble(2);
                        sd.High = (float) jarr.getDouble(4);
                        sd.Low = (float) jarr.getDouble(5);
                        sd.Amount = jarr.getInt(8);
                        sd.Money = jarr.getDouble(9);
                        sd.Name = jarr.getString(13);

                        // Bid and ask values are copied only when the code's second character is
                        // not '0', and only up to the ten slots allocated.
                        if (sd.Code.charAt(1) != '0') { // 不是指数
                            // 买
                            JSONArray jok = jarr.getJSONArray(6);
                            for (int j = 0; j < jok.length() && j < sd.Buy.length; j++)
                                sd.Buy[j] = (float) jok.getDouble(j);
                            // 卖
                            jok = jarr.getJSONArray(7);
                            for (int j = 0; j < jok.length() && j < sd.Sell.length; j++)
                                sd.Sell[j] = (float) jok.getDouble(j);
                        }
                        if (sd.Time > maxTime)
                            maxTime = sd.Time;
                    }
                } catch (Exception e) {
                    // A malformed row stops the loop there, leaving the rows before it updated,
                    // and restores the short interval.
                    LoadTimeout = MinLoadTimeout;
                }

                // The broadcast is sent even after a parse failure.
                BaseApp.sendBroadcast(context, "stock"); // 更新报价
            }
        });
    }


    // 设置查询的股票
    public static StockData setStockCur(String code, String name) {
        // Makes code the current stock, reusing the list entry with that code if there is one.
        // Otherwise a detached object is made and both timestamps are set to -1, so the next poll
        // includes it at once. A null code clears StockCur and returns null.
        StockData sd = null;
        synchronized (StockList) {
            if (code != null)  {
                for (int i = 0; i < StockList.size(); i++) {
                    sd = StockList.get(i);
                    if (sd.Code.equals(code)) {
                        break;
                    }
                    sd = null;
                }
                if (sd == null) {
                    sd = new StockData(code, name);
                    // 立即查询
                    LoadTimestamp  = -1;
                    SignalTimestamp = -1;
                }
                StockCur = sd;
            } else {
                StockCur = null;
            }
        }
        return sd;
    }
    
    // 取股票数量
    public static int countStock() {
        synchronized (StockList) {
            return StockList.size();
        }
    }
    
    // 取得指定序号的股票数据
    public static StockData getStock(int index) {
        // Returns null for an index at or beyond the size; a negative index reaches ArrayList.get,
        // which throws.
        StockData sd;
        synchronized (StockList) {
            sd = null;
            if (index < StockList.size()) {
                sd  = StockList.get(index);
            }
        }
        return sd;
    }
    
    // 取得指定代码的股票数据
    public static StockData getStock(String code) {
        // Linear search by exact code, returning null when the code is absent.
        StockData sd;
        synchronized (StockList) {
            for (int i = 0; i < StockList.size(); i++) {
                sd = StockList.get(i);
                if (sd.Code.equals(code))
                    return sd;
            }
        }
        return null;
    }
    
    // 取得全部自选股数据
    public static String getMyStocks(boolean all) {
        // Joins the list codes with commas. When all is set, StockCur's code is appended unless it
        // already occurs as a substring of the joined string.
        StockData sd;
        String value = "";
        synchronized (StockList) {
            for (int i = 0; i < StockList.size(); i++) {
                sd = StockList.get(i);
                value += (i == 0 ? "" : ",") + sd.Code;
            }
            if (all && StockCur != null) {
                if (value.indexOf(StockCur.Code) < 0) {
                    value += (value.length() == 0 ? "" : ",") + StockCur.Code;
                }
            }
        }
        return value;
    }

    // 取当前查看的股票
    public static StockData getStockCur() {
        // Read without holding the StockList lock.
        return StockCur;
    }
    
    // 增加自选股
    public static void addStock(Context context, StockData sd) {
        // contains uses StockData's inherited identity equals, so a different object with the same
        // code is added again. New entries go to the front and force an immediate poll; saving
        // happens outside the lock.
        boolean chg = false;
        synchronized (StockList) {
            if (!StockList.contains(sd)) {
                StockList.add(0, sd);
                chg = true;
                LoadTimestamp = -1;
                SignalTimestamp = -1;
            }
        }
        if (chg) {
            saveData(context);
        }
    }
    
    // 删除自选股
    public static void delStock(Context context, StockData sd) {
        // Removal is by identity, and storage is rewritten only if something was removed.
        boolean chg;

        synchronized (StockList) {
            chg = StockList.remove(sd);
        }
        if (chg) {
            saveData(context);
        }
    }
    
    // 保存自选股数据
    public static void saveData(Context context) {
        // Writes the codes as "code1,code2," with a trailing comma to local preferences, and sends
        // the same string to the server through setStock.
        String stock, json;

        stock = "";
        json = "[";
        synchronized (StockList) {
            for (int i = 0; i < StockList.size(); i++) {
                StockData sd = StockList.get(i);
                // 自选股代码
                stock += sd.Code + ",";
                // 拼接本地数据
                json += (i == 0 ? "" : ",") + "[\"" + sd.Code + "\",\"" + sd.Name + "\""
                        + "," + sd.Day + "," + sd.Time
                        + "," + sd.Price + "," + sd.Close + "," + sd.Signal + "]";
            }
        }
        json += "]";

        // 写入偏好
        Remember.putString("stock", stock);

        setStock(stock, context);
    }

    /**
     * 取得XML编码的序列化对象
     * 
     * @param value
     *            需要编码的对象
     * @return 编码后的字符串<xml/>
     * @throws Exception
     */
    public static String encodeObject(Object value) throws Exception {
        // Builds the tagged text form used by the ubsi requests. For example new Object[]{"a<b",
        // 1} gives "<array><string>a&lt;b</string><int>1</int></array>".
        StringBuffer str = new StringBuffer();
        encodeObject(str, value);
        return str.toString();
    }

    /**
     * 协议序列化对象
     * 
     * @param str
     *            输出编码
     * @param value
     *            需要编码的对象
     * @throws Exception
     */
    private static void encodeObject(StringBuffer str, Object value) throws Exception {
        // Picks a tag from the runtime class name and recurses into Object[] elements and map
        // entries.
        if (value == null) {
            str.append("<null />");
        } else {
            Class<?> cls = value.getClass();
            String type = cls.getName();
            if (type.equals("java.lang.Boolean")) {
                str.append("<bool>").append(((Boolean) value).toString()).append("</bool>");
            } else if (type.equals("java.lang.Integer")) {
                str.append("<int>").append(((Integer) value).toString()).append("</int>");
            } else if (type.equals("java.lang.Float")) {
                str.append("<float>").append(((Float) value).toString()).append("</float>");
            } else if (type.equals("java.lang.Double")) {
                str.append("<double>").append(((Double) value).toString()).append("</double>");
            } else if (type.equals("java.lang.Long")) {
                str.append("<long>").append(((Long) value).toString()).append("</long>");
            } else if (type.equals("java.util.Date")) {
                str.append("<date>").append(((Date) value).getTime()).append("</date>");
            } else if (type.equals("java.lang.String")) {
                // 对特殊字符编码
                str.append("<string>");
                // The ampersand must be escaped before the less-than sign, or the "&lt;" it
                // produces would become "&amp;lt;".
                String s = ((String) value).replaceAll("&", "&amp;");
                s = s.replaceAll("<", "&lt;");
                str.append(s).append("</string>");
            } else if (cls.isArray()) {
                // 判断数组对象的类型
                type = cls.getComponentType().getName();
                // Each byte is written as unpadded lowercase hex followed by a space, so {10, -1}
                // becomes "a ff ".
                if (type.equals("byte")) { // 字节数组
                    str.append("<byte>");
                    byte[] arr = (byte[]) value;
                    for (int i = 0; i < arr.length; i++) {
                        str.append(Integer.toString(arr[i] & 0xff, 16)).append(" ");
                    }
                    str.append("</byte>");
                } else if (type.equals("java.lang.Object")) {// 对象数组
                    str.append("<array>");
                    Object[] arr = (Object[]) value;
                    for (int i = 0; i < arr.length; i++) {
                        encodeObject(str, arr[i]);
                    }
                    str.append("</array>");
                } else {
                    // Arrays of any other element type, such as int[] or String[], are rejected
                    // here.
                    throw new Exception("无法处理的数据类型: " + type + "!");
                }
            } else {
                // Any other type is cast to Map, so a class with no case above fails here with
                // ClassCastException. Entries are written key then value, in keySet order.
                Map<?, ?> map = (Map<?, ?>) value;
                str.append("<map>");
                Object[] keys = map.keySet().toArray();
                for (int i = 0; i < keys.length; i++) {
                    encodeObject(str, keys[i]);
                    encodeObject(str, map.get(keys[i]));
                }
                str.append("</map>");
            }
        }
    }

    /**
     * Fetches the series for one fixed code, and again only when HS300Dirty is set. At most one
     * request is in flight, and at least MinLoadTimeout seconds pass between finished attempts.
     */
    public static void getHS300() {
        if (HS300Doing)
            return;
        if (HS300Data != null && !HS300Dirty)
            return;

        long t = System.currentTimeMillis();
        if (t - HS300Time < StockData.MinLoadTimeout * 1000)
            return;
        
        HS300Doing = true;
        // 10,368,000,000 ms is 120 days of 86,400,000 ms each.
        int day = AppUtil.getYMD(t - 10368000000l) + 20000000; // 向前推120天
        DebugLog.e("yyylast:" + day);

        try {

            String xml;
            // The arguments are 0, the fixed code and the start day, encoded the same way as the
            // quote request.
            xml = encodeObject(new Object[]{0,"10000300", day });
            xml = "<ubsi service=\"rewin.ecsn.stock.HQData\" method=\"getKSerial\">"+xml+"</ubsi>" ;
            OkHttpUtils.get().url(BaseApp.BASE_HQ_URL)
                    .addParams("j", xml)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    StockData.HS300Time = System.currentTimeMillis();
                    StockData.HS300Doing = false;
                }

                @Override
                public void onResponse(String response) {
                    // 结束查询
                    DebugLog.e("沪深300"+response);
                        // 处理返回数据
                        try {
                            JSONArray ja = new JSONArray(response);
                            // The reply is read as a flat list of pairs. The second member of each
                            // pair is stored, and one extra slot holds the first member of the
                            // last pair modulo 1,000,000. Six elements give four slots: ja[1],
                            // ja[3], ja[5], then ja[4] % 1000000. An empty reply reads index -2,
                            // throws, and leaves HS300Data as it was.
                            float[] data = new float[ja.length() / 2 + 1];
                            for (int m = 0; m < data.length - 1; m++) {
                                data[m] = (float)ja.getDouble(m * 2 + 1);
                            }
                            data[data.length - 1] = (float)(ja.getInt((data.length - 2) * 2) % 1000000);
                            StockData.HS300Data = data;
                            DebugLog.e("yyylast:" + data.length);
                            StockData.HS300Dirty = false;
                        } catch (Exception e) {
                        }
                        // Both paths record the finish time and clear the in-flight flag, so a
                        // failure is retried after the throttle interval.
                        StockData.HS300Time = System.currentTimeMillis();
                        StockData.HS300Doing = false;

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //设置 存储自选股
    public static void setStock(String stock,Context context){
        // Sends the code string with request id 24692. The outcome is only logged, so a failed
        // call leaves the server's list behind the local one.
        ApiUtils.getInstance().send(context, 24692, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                DebugLog.e("设置自选股Success");

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DebugLog.e("设置自选股Failure");

            }
        },null, stock);
    }

    // -----------------------------------------------------------

    public static class DayItem {
        /**
         * One intraday point; every field starts at zero.
         */
        public int    time;
        public float  price;
        public int    amount;
        
        public DayItem() {
            time = 0;
            price = 0;
            amount = 0;
        }
    }
    
    /**
     * clone is a shallow Object.clone, which gives an independent copy because every field is
     * primitive. If the clone fails, a blank item is returned.
     */
    public static class KItem implements Cloneable {
        public int    day;
        public float  close;
        public float  open;
        public float  high;
        public float  low;
        public int    amount;
        public float  last;
        
        @Override
        public KItem clone() {
            KItem it;
            try {
                it = (KItem)super.clone();
            } catch (Exception e) {
                it = new KItem();
            }
            return it;
        }
    }
    
    /**
     * Signal record whose fields all start at zero.
     */
    public static class SigItem {
        public int    day;
        public int    signal;
        public float  close;
        public float  last;
        
        public SigItem() {
            day = 0;
            signal = 0;
            close = 0;
            last = 0;
        }
    }

}
