/*
 * Builds and sends the app's HTTP requests through one shared AsyncHttpClient, and converts
 * objects to and from JSON or a small XML form. Callers usually go through getInstance().send,
 * which picks an endpoint URL by its integer PageTag and fills RequestParams from the otherString
 * arguments, often adding the stored sessionId as ss. It then hands the request to the static get
 * or post helpers, which prefix BASE_URL to any URL not starting with http before the client
 * dispatches it; the response arrives on the caller's handler. Market-data tags instead serialize
 * the object array with encodeObject into an XML payload. actionZan wraps one send call behind a
 * string callback.
 */
package dalnetro.risk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.Map;

import dalnetro.risk.BaseApp;
import dalnetro.risk.Interface.CommonInterface;

/**
 * 接口工具类
 * a wrapper for async-http-client
 */
public class ApiUtils {

    /**
     * Holder for the lazily created singleton; the private constructor also assigns it, so any
     * ApiUtils built by the class itself becomes the shared instance.
     */
    private static ApiUtils instance;
    /**
     * Lazily built Gson shared by parserJsontoT and Object2Json; created on first use by getGson
     * rather than at class load.
     */
    private static Gson gson;
    /**
     * Single client reused by every get, post, put and head call; the arguments turn off the
     * library's NoHttpResponse workaround and set the default ports to 80 for http and 443 for
     * https.
     */
    private static AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

    /**
     * Private, so instances come only from getInstance; storing this in instance keeps the
     * singleton pointing at the object just built.
     */
    private ApiUtils() {
        instance = this;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the toast
     * state in showToast is shared by every caller that goes through here.
     */
    public static ApiUtils getInstance() {
        if (instance == null) {
            instance = new ApiUtils();
        }
        return instance;
    }

    /**
     * Builds a default Gson once and caches it in the static field; later calls return the cached
     * object.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }

    /**
     * Deserializes json into a new instance of classOfT with the shared Gson; parse errors from
     * Gson propagate to the caller through the throws clause.
     */
    public static <T> T parserJsontoT(Class<T> classOfT, String json)
            throws Exception {
        return getGson().fromJson(json, classOfT);
    }

    /**
     * Serializes any object with the shared Gson and writes the resulting JSON to the debug log
     * before returning it.
     */
    public static String Object2Json(Object object) throws Exception {
        String string = getGson().toJson(object);
        DebugLog.e("序列化数据为:" + string);
        return string;
    }

    /**
     * Prefix for user icon addresses; callers append the user id, for example id 42 gives BASE_URL
     * followed by /icon.jsp?id=42.
     */
    public static String User_icon = BaseApp.BASE_URL + "/icon.jsp?id=";

    /**
     * Sends a GET through the shared client after getAbsoluteUrl resolves the address; params
     * become the query string and the result is delivered asynchronously to responseHandler.
     */
    public static void get(String url, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Same as get but as a POST, so params travel in the request body; send uses this for a subset
     * of its tags.
     */
    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }
    /**
     * PUT counterpart of get and post, resolved through getAbsoluteUrl in the same way.
     */
    public static void put(String url, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {
        client.put(getAbsoluteUrl(url), params, responseHandler);
    }
    /**
     * HEAD counterpart; only headers come back to the handler.
     */
    public static void head(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        client.head(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Turns a path into a full address and logs every URL passed in; a null argument would throw
     * at the startsWith check.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        DebugLog.e("============> is web request  this url is " + relativeUrl);
        // Any value beginning with http, which also covers https, is used unchanged; anything else
        // is appended to BASE_URL, so /biz/top.jsp becomes BASE_URL plus /biz/top.jsp.
        if (!relativeUrl.startsWith("http")) {
            relativeUrl = BaseApp.BASE_URL + relativeUrl;
        }
        return relativeUrl;

    }

    /**
     * Address of the start-up configuration endpoint used by PageTag 24583; unlike the other
     * endpoint builders it does not use BASE_URL.
     */
    public String getConfigurationParamApi() {
        // The JVM system property risk.config.url overrides the built-in default when it is set.
        String url = System.getProperty("risk.config.url", "http://www.app-config.example/v2/start.jsp");
        return url;
    }

    /**
     * The endpoint builders from here on each return a fixed path joined to BASE_URL or, for the
     * payment ones, to payment_url; send chooses among them per PageTag.
     */
    public String getSinaApi() {
        String url = BaseApp.BASE_URL + "/sina.jsp";
        return url;
    }

    /**
     * Shared by the feedback tags 24585, 24593, 24594, 24616 and 24617, which are told apart by
     * their cmd parameter.
     */
    public String getQaListApi() {
        String url = BaseApp.BASE_URL + "/biz/view.jsp";
        return url;
    }

    public String getRankingList() {
        String url = BaseApp.BASE_URL + "/biz/top.jsp";
        return url;
    }

    /**
     * Plan endpoint used by many tags (24596, 24597, 24599, 24630, 24640 to 24647, 24661, 24691);
     * the cmd value selects the operation.
     */
    public String getplan() {
        String url = BaseApp.BASE_URL + "/biz/plan.jsp";
        return url;
    }

    public String doLogin() {
        String url = BaseApp.BASE_URL + "/login/login.jsp";
        return url;
    }

    public String password() {
        String url = BaseApp.BASE_URL + "/login/password.jsp";
        return url;
    }

    /**
     * User endpoint shared by the user-info, user-list, attention, search, profile-setting and
     * stock-follow tags, again distinguished by cmd.
     */
    public String getUserInfo() {
        String url = BaseApp.BASE_URL + "/user/user.jsp";
        return url;
    }

    public String LoginAuth2() {
        String url = BaseApp.BASE_URL + "/login/auth2.jsp";
        return url;
    }

    public String PhoneCode() {
        String url = BaseApp.BASE_URL + "/pcode.jsp";
        return url;
    }

    public String getTrade() {
        String url = BaseApp.BASE_URL + "/biz/trade.jsp";
        return url;
    }

    public String getFund() {
        String url = BaseApp.BASE_URL + "/biz/fund.jsp";
        return url;
    }

    public String Follow() {
        String url = BaseApp.BASE_URL + "/biz/follow.jsp";
        return url;
    }

    public String Api_Coin() {
        String url = BaseApp.BASE_URL + "/user/coin.jsp";
        return url;
    }

    public String API_Register() {
        String url = BaseApp.BASE_URL + "/login/register.jsp";
        return url;
    }

    public String API_SEND_MESSAGE() {
        String url = BaseApp.BASE_URL + "/user/message.jsp";
        return url;
    }

    /**
     * Payment pages are built on BaseApp.payment_url, not BASE_URL; this one is an instance method
     * while AliPay and WeiXinPay below are static.
     */
    public String CardPay() {
        String url = BaseApp.payment_url + "/wyzx.jsp";
        return url;
    }

    /**
     * Used by PageTag 24663 to buy coins; the session and coin amount are sent as parameters.
     */
    public static String AliPay() {
        String url = BaseApp.payment_url + "/zfb.jsp";
        return url;
    }

    public static String WeiXinPay() {
        String url = BaseApp.payment_url + "/weixin.jsp";
        return url;
    }

    public static String HelpCenter() {
        String url = BaseApp.BASE_URL + "/help.jsp";
        return url;
    }

    public static String UserAgreement() {
        String url = BaseApp.BASE_URL + "/user.html";
        return url;
    }


    /**
     * Shared by tags 24673 and 24674, which set or read account verification data with cmd set or
     * get.
     */
    public static String WithdrawalCertification() {
        String url = BaseApp.BASE_URL + "/user/auth.jsp";
        return url;
    }

    /**
     * Builds one request for PageTag and starts it, returning the URL that was chosen; an
     * unmatched tag sends nothing and returns an empty string. otherString holds positional
     * parameters whose meaning depends on the tag, and each case reads fixed indexes, so too short
     * an array throws ArrayIndexOutOfBoundsException out of send, except in the market-data cases
     * whose try block catches it. object is read only by the market-data tags.
     */
    public String send(Context mActivity,
                       int PageTag,AsyncHttpResponseHandler asyncHttpResponseHandler, Object[] object,String... otherString) {
        // A missing network only triggers the throttled toast; execution continues and the request
        // is still handed to the client.
        if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
            showToast(mActivity,"网络未连接，请检查网络");
        }
        // Starts empty so the return value is an empty string when no case matches.
        String url = "";
        // Fresh parameters per call; each case adds only the keys its endpoint needs.
        RequestParams requestParams = new RequestParams();
        // Cases use GET unless they call post explicitly, as 24617, 24675 to 24681 and 24688 to
        // 24693 do.
        switch (PageTag) {
            // Tags 24579 to 24582 are handled identically: the object array goes to the
            // market-data address as XML in a single parameter j, with otherString[0] naming the
            // remote method.
            case 24579:// 行情接口
                url = BaseApp.BASE_HQ_URL;
                try {
                    // For example object {"abc", 5} encodes to
                    // <array><string>abc</string><int>5</int></array>, the string form of the
                    // whole array.
                    String jsonString=encodeObject(object);
                    // Wraps the encoded arguments in a ubsi element whose service is fixed and
                    // whose method attribute comes from otherString[0]; that value is inserted
                    // without escaping.
                    jsonString = "<ubsi service=\"rewin.ecsn.stock.HQData\" method=\""
                            + otherString[0] + "\">" + jsonString
                            + "</ubsi>";
                    requestParams.put("j", jsonString);
                    get(url, requestParams, asyncHttpResponseHandler);
                } catch (Exception e) {
                    // Any encoding failure, such as an unsupported array type or a missing
                    // otherString[0], lands here, so no request is sent and the caller's handler
                    // is never called.
                    e.printStackTrace();
                }
                break;
            case 24580:// 行情接口
                url = BaseApp.BASE_HQ_URL;
                try {
                    String jsonString=encodeObject(object);
                    jsonString = "<ubsi service=\"rewin.ecsn.stock.HQData\" method=\""
                            + otherString[0] + "\">" + jsonString
                            + "</ubsi>";
                    requestParams.put("j", jsonString);
                    get(url, requestParams, asyncHttpResponseHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 24581:// 行情接口
                url = BaseApp.BASE_HQ_URL;
                try {
                    String jsonString=encodeObject(object);
                    jsonString = "<ubsi service=\"rewin.ecsn.stock.HQData\" method=\""
                            + otherString[0] + "\">" + jsonString
                            + "</ubsi>";
                    requestParams.put("j", jsonString);
                    get(url, requestParams, asyncHttpResponseHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 24582:// 行情接口
                url = BaseApp.BASE_HQ_URL;
                try {
                    String jsonString=encodeObject(object);
                    jsonString = "<ubsi service=\"rewin.ecsn.stock.HQData\" method=\""
                            + otherString[0] + "\">" + jsonString
                            + "</ubsi>";
                    requestParams.put("j", jsonString);
                    get(url, requestParams, asyncHttpResponseHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 24583:// 获取参数
                // The configuration request passes otherString[0] as i and otherString[1] as v; it
                // needs at least two entries.
                url = getConfigurationParamApi();
                requestParams.put("i", otherString[0]);
                requestParams.put("v", otherString[1]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24584:// 热门吐槽
                url = getSinaApi();
                // id is omitted only when otherString[0] is exactly the empty string; count is
                // always sent.
                if (!"".equals(otherString[0])) {
                    requestParams.put("id", otherString[0]);
                }
                requestParams.put("count", otherString[1]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24585:// 反馈
                url = getQaListApi();
                requestParams.put("cmd", "list");
                // Session-bound requests read the stored sessionId with an empty default, so
                // before login ss is sent as an empty value rather than left out.
                requestParams.put("ss", Remember.getString("sessionId", ""));

                requestParams.put("type", otherString[0]);
                requestParams.put("count", otherString[1]);
                // The literal -1 in otherString[2] means no user filter, and an empty or null
                // stock or from in indexes 3 and 4 leaves that key out; all five entries must
                // still be present.
                if (!"-1".equals(otherString[2])) {
                    requestParams.put("user", otherString[2]);

                }
                if (!TextUtils.isEmpty(otherString[3])) {
                    requestParams.put("stock", otherString[3]);
                }
                if (!TextUtils.isEmpty(otherString[4])) {
                    requestParams.put("from", otherString[4]);
                }
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24593: //反馈历史
                // Reads the reply history of one feedback item; needs four entries: type, id, from
                // and count.
                url = getQaListApi();
                requestParams.put("cmd", "getReply");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("type", otherString[0]);
                requestParams.put("id", otherString[1]);
                requestParams.put("from", otherString[2]);
                requestParams.put("count", otherString[3]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24594: //回复反馈
                url = getQaListApi();
                requestParams.put("cmd", "reply");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("text", otherString[0]);
                requestParams.put("id", otherString[1]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24595://排行榜列表
                url = getRankingList();
                // The ranking list takes its cmd from the caller, unlike 24689 below which fixes
                // cmd to all.
                requestParams.put("cmd", otherString[0]);
                requestParams.put("start", otherString[1]);
                requestParams.put("count", otherString[2]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24596://新建计划
                // Creates a plan from five positional values: stock, cycle, rate, price and text.
                url = getplan();
                requestParams.put("cmd", "new");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("stock", otherString[0]);
                requestParams.put("cycle", otherString[1]);
                requestParams.put("rate", otherString[2]);
                requestParams.put("price", otherString[3]);
                requestParams.put("text", otherString[4]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24597://获取计划信息
                url = getplan();
                // Plan queries pass cmd straight from otherString[0], so one tag serves several
                // plan lookups selected by the caller.
                requestParams.put("cmd", otherString[0]);
                requestParams.put("oid", otherString[1]);
                requestParams.put("status", otherString[2]);
                requestParams.put("from", otherString[3]);
                requestParams.put("count", otherString[4]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24599://计划回复历史

                url = getplan();
                // No ss is sent here, so reply history is requested without the session.
                requestParams.put("cmd", "getReply");
                requestParams.put("id", otherString[0]);
                requestParams.put("from", otherString[1]);
                requestParams.put("count", otherString[2]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24600://登录

                url = doLogin();
                // Version, device IMEI and an empty pkg are sent on every login, with or without
                // credentials.
                requestParams.put("ver", String.valueOf(AppUtil.getVersionName(mActivity)));
                requestParams.put("imei", AppUtil.getPhoneIMEI(mActivity));
                requestParams.put("pkg", "");
                // Credentials are sent, and stored under act and pwd, only when both are
                // non-empty; otherwise the request goes out without them.
                if (!TextUtils.isEmpty(otherString[0])&&!TextUtils.isEmpty(otherString[1])){
                    requestParams.put("act", otherString[0]);
                    requestParams.put("pwd", otherString[1]);
                    Remember.putString("act", otherString[0]);
                    Remember.putString("pwd", otherString[1]);
                }
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24601://用户信息
                url = getUserInfo();
                requestParams.put("cmd", "get");
                requestParams.put("id", otherString[0]);
                requestParams.put("type", "ITFP");
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24608://第三方登录
                url = LoginAuth2();

                requestParams.put("cmd", "login");
                // Third-party login passes the provider type, the external id and the at value in
                // that order.
                requestParams.put("type", otherString[0]);
                requestParams.put("id", otherString[1]);
                requestParams.put("at", otherString[2]);

                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24609://获取手机验证码
                url = PhoneCode();
                requestParams.put("cmd", "get");
                requestParams.put("phn", otherString[0]);
                DebugLog.e("phoneNumber"+otherString[0]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24610://交易查询(含曲线)
                url = getTrade();
                requestParams.put("cmd", otherString[0]);
                requestParams.put("act", otherString[1]);
                // curve is sent as an empty value; 24611 is the same query without this key.
                requestParams.put("curve", "");
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24611://交易查询
                url = getTrade();
                requestParams.put("cmd", otherString[0]);
                requestParams.put("act", otherString[1]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24612://盈利方案规则
                url = getFund();
                requestParams.put("cmd", "rule");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24613://新建盈利方案
                url = getFund();
                requestParams.put("cmd", "new");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("cycle", otherString[0]);
                requestParams.put("rate", otherString[1]);
                requestParams.put("price", otherString[2]);
                requestParams.put("start", otherString[3]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24614://用户列表
                url = getUserInfo();
                requestParams.put("cmd", "list");
                requestParams.put("id", otherString[0]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24615://关注用户
                url = getUserInfo();
                requestParams.put("cmd", "attention");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("type", otherString[0]);
                requestParams.put("user", otherString[1]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24616:  // 新建反馈
                url = getQaListApi();
                requestParams.put("cmd", "new");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                // stock is included only when otherString[0] is non-null, while text and ref are
                // always set.
                if (otherString[0] != null) {
                    requestParams.put("stock", otherString[0]);
                }
                requestParams.put("text", otherString[1]);
                requestParams.put("ref", otherString[2]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;

            case 24617: // 点赞
                url = getQaListApi();
                requestParams.put("cmd", "up");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("id", otherString[0]);
                // Like-action on feedback is one of the tags sent as a POST.
                post(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24624://是否关注
                url = Follow();
                requestParams.put("cmd", "has");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("uid", otherString[0]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24625://历史持仓
                url = getTrade();
                requestParams.put("cmd", "history");
                requestParams.put("act", otherString[0]);
                requestParams.put("start",otherString[1]);
                requestParams.put("count",otherString[2]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24626://金币信息
                url = Api_Coin();
                requestParams.put("cmd", "get");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24627://生成计划信息
                url = getFund();
                requestParams.put("cmd", "user");
                requestParams.put("id", otherString[0]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24628://关注
                url = Follow();
                requestParams.put("cmd", "add");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("uid", otherString[0]);
                requestParams.put("rate", otherString[1]);
                requestParams.put("price", otherString[2]);
                requestParams.put("money", otherString[3]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24629://购买计划
                url = getFund();
                requestParams.put("cmd", "use");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("id", otherString[0]);
                requestParams.put("type", otherString[1]);
                requestParams.put("money", otherString[2]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24630://购买盈利计划
                url = getplan();
                requestParams.put("cmd", "buy");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("id", otherString[0]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24631://取消关注
                url = Follow();
                requestParams.put("cmd", "del");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("uid", otherString[0]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24632://查看所有关注
                url = Follow();
                requestParams.put("cmd", "getHistory");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("start",otherString[0]);
                requestParams.put("count",otherString[1]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24633://查看盈利使用记录
                url = getFund();
                // The first entry selects the filter key: oid or uid puts that id from
                // otherString[4] together with status, from and count; any other value leaves the
                // parameters empty but still sends the request.
                switch (otherString[0]){
                    case "oid":
                        requestParams.put("cmd", "list");
                        requestParams.put("status",otherString[1]);
                        requestParams.put("from",otherString[2]);
                        requestParams.put("count",otherString[3]);
                        requestParams.put("oid", otherString[4]);
                        break;
                    case "uid":
                        requestParams.put("cmd", "list");
                        requestParams.put("status",otherString[1]);
                        requestParams.put("from",otherString[2]);
                        requestParams.put("count",otherString[3]);
                        requestParams.put("uid",otherString[4]);
                        break;
                }

                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24640://查询某计划购买者
                url = getplan();
                // Same selection as 24633 but the id sits in otherString[1] and status, from and
                // count follow it at indexes 2 to 4.
                switch (otherString[0]){
                    case "oid":
                        requestParams.put("cmd", "list");
                        requestParams.put("oid", otherString[1]);
                        requestParams.put("status",otherString[2]);
                        requestParams.put("from",otherString[3]);
                        requestParams.put("count",otherString[4]);

                        break;
                    case "uid":
                        requestParams.put("cmd", "list");
                        requestParams.put("uid", otherString[1]);
                        requestParams.put("status",otherString[2]);
                        requestParams.put("from",otherString[3]);
                        requestParams.put("count",otherString[4]);

                        break;
                }

                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24641://购买计划回复
                url = getplan();
                requestParams.put("cmd", "reply");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("id", otherString[0]);
                requestParams.put("text", otherString[1]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24642://赞
                url = getplan();
                requestParams.put("cmd", "up");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("id", otherString[0]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24643://关闭盈利计划
                url = getFund();
                requestParams.put("cmd", "set");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("id", otherString[0]);
                requestParams.put("status", otherString[1]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24644://查看登录用户的关注情况
                url = Follow();
                requestParams.put("cmd", "getFollow");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("start",otherString[0]);
                requestParams.put("count",otherString[1]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24645://计划规则
                url = getplan();
                requestParams.put("cmd", "rule");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24646://关闭计划
                url = getplan();
                requestParams.put("cmd", "stop");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("id", otherString[0]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24647://该计划购买大神列表
                url = getplan();
                requestParams.put("cmd", "user");
                requestParams.put("id", otherString[0]);
                requestParams.put("from", otherString[1]);
                requestParams.put("count", otherString[2]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24648://取消委托
                url = getTrade();
                requestParams.put("cmd", "drop");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("order", otherString[0]);
                requestParams.put("act",otherString[1]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24649://交易
                url = getTrade();
                requestParams.put("cmd", "trade");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("stock", otherString[0]);
                requestParams.put("dir", otherString[1]);
                requestParams.put("price", otherString[2]);
                requestParams.put("amount", otherString[3]);
                requestParams.put("act", otherString[4]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24656://交易列表
                url = getTrade();
                requestParams.put("cmd", "summary");
                requestParams.put("act", otherString[0]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24657://查询登录用户关注份额
                url = Follow();
                requestParams.put("cmd", "getPrice");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24658://设置跟单份额
                url = Follow();
                requestParams.put("cmd", "setPrice");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("price",otherString[0]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24659://查看用户历史计划
                url = getFund();
                requestParams.put("cmd", "user");
                requestParams.put("id", otherString[0]);
                requestParams.put("from",otherString[1]);
                requestParams.put("count",otherString[2]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;

            case 24660://注册
                url = API_Register();
                requestParams.put("ss",  Remember.getString("sessionId", ""));
                requestParams.put("phn", otherString[0]);
                requestParams.put("code", otherString[1]);
                // name is optional and added only when otherString[2] is non-null; the array must
                // still have four entries because pwd is read from index 3.
                if (otherString[2]!=null){
                    requestParams.put("name", otherString[2]);
                }
                requestParams.put("pwd", otherString[3]);

                get(url, requestParams, asyncHttpResponseHandler);
                break;

            case 24661://其他计划
                url = getplan();
                requestParams.put("cmd", "list");
                requestParams.put("stock", otherString[0]);
                requestParams.put("from", otherString[1]);
                requestParams.put("count", otherString[2]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;

            case 24662://选择昵称
                url = getUserInfo();
                requestParams.put("cmd", "search");
                requestParams.put("name", otherString[0]);
                // Nickname search caps the result at a fixed count of 100.
                requestParams.put("count", "100");

                get(url, requestParams, asyncHttpResponseHandler);
                break;

            case 24663://购买金币
                // Tags 24663 and 24664 send the same parameters and differ only in the payment
                // page used.
                url = AliPay();
                requestParams.put("ss",  Remember.getString("sessionId", ""));
                requestParams.put("coin", otherString[0]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;

            case 24664://购买金币
                url = WeiXinPay();
                requestParams.put("ss",  Remember.getString("sessionId", ""));
                requestParams.put("coin", otherString[0]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;

            case 24665://帮助中心
                url = HelpCenter();
                get(url, requestParams, asyncHttpResponseHandler);
                break;

            case 24672://取款密码
                url = password();
                requestParams.put("cmd", "set");
                requestParams.put("ss",  Remember.getString("sessionId", ""));
                requestParams.put("old",  otherString[0]);
                requestParams.put("new",  otherString[1]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24673://账户认证
                url = WithdrawalCertification();
                requestParams.put("cmd", "set");
                requestParams.put("ss",  Remember.getString("sessionId", ""));
                // otherString[0] is compared with equals, so a null first entry throws
                // NullPointerException; the 1 branch reads indexes 5 and 6, so that path needs
                // seven entries.
                if(otherString[0].equals("1")){
                    requestParams.put("pwd",  otherString[5]);
                    requestParams.put("newpwd", otherString[6]);

                }else if(otherString[0].equals("-1"))
                {
                    requestParams.put("pwd",  otherString[5]);
                    requestParams.put("newpwd",  otherString[5]);
                }
                // Bank, account, name and phone from indexes 1 to 4 are sent whatever the mode
                // value.
                requestParams.put("bank", otherString[1]);
                requestParams.put("account",  otherString[2]);
                requestParams.put("name",  otherString[3]);

                requestParams.put("phone",  otherString[4]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24674://获取取款用户信息
                url = WithdrawalCertification();
                requestParams.put("cmd", "get");
                requestParams.put("ss",  Remember.getString("sessionId", ""));

                requestParams.put("pwd",  otherString[0]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24675://设置信息
                url = getUserInfo();
                requestParams.put("cmd", "set");
                requestParams.put("ss",  Remember.getString("sessionId", ""));
                // otherString[0] names which single profile field to set: name, tip or icon; any
                // other value posts only cmd and ss.
                if(TextUtils.equals(otherString[0],"name"))
                {
                    requestParams.put("name",  otherString[1]);
                }else if(TextUtils.equals(otherString[0],"tip"))
                {
                    requestParams.put("tip",  otherString[1]);
                }else if(TextUtils.equals(otherString[0], "icon"))
                {
                    requestParams.put("icon", otherString[1]);
                }
                // Profile changes go out as a POST, which suits a long icon value better than a
                // query string.
                post(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24676://用户交易明细
                url=Api_Coin();
                requestParams.put("cmd", "flow");
                requestParams.put("ss", Remember.getString("sessionId",""));
                requestParams.put("time",otherString[0]);
                requestParams.put("count",otherString[1]);
                post(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24677://发送私信
                url = API_SEND_MESSAGE();
                requestParams.put("cmd", "send");
                requestParams.put("ss", Remember.getString("sessionId",""));
                requestParams.put("to",otherString[0]);
                requestParams.put("text",otherString[1]);
                get(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24678://兑换状态
                url=Api_Coin();
                requestParams.put("cmd", "status");
                requestParams.put("ss", Remember.getString("sessionId",""));
                post(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24679://取款
                url= Api_Coin();
                requestParams.put("cmd", "cash");
                requestParams.put("ss",Remember.getString("sessionId",""));
                // The coin amount is parsed as an int before sending; non-numeric text throws
                // NumberFormatException out of send before any request is made.
                requestParams.put("coin",Integer.parseInt(otherString[0]));
                requestParams.put("pwd",otherString[1]);
                post(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24680://取款列表
                url=Api_Coin();
                requestParams.put("cmd", "list");
                requestParams.put("ss",Remember.getString("sessionId",""));
                requestParams.put("from",otherString[0]);
                requestParams.put("count",otherString[1]);
                post(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24681:// 复制操作
                url = getTrade();
                requestParams.put("cmd", "copy");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("act", otherString[0]);
                requestParams.put("stock", otherString[1]);
                post(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24688://持仓曲线
                url = getTrade();
                // Position curve query; act, day and count come from the first three entries.
                requestParams.put("cmd", "report");
                requestParams.put("act", otherString[0]);
                requestParams.put("day",otherString[1]);
                requestParams.put("count",otherString[2]);
                post(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24689://总排行榜
                url=getRankingList();
                requestParams.put("cmd", "all");
                requestParams.put("count",otherString[0]);
                post(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24690:// 盈利方案
                url = getFund();
                requestParams.put("cmd", "list");
                // The profit-scheme list fixes status to 1, while the plan list in 24691 fixes it
                // to 0.
                requestParams.put("status", "1");
                requestParams.put("from", otherString[0]);
                requestParams.put("count", otherString[1]);
                post(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24691:// 跟单趋势加载方案
                url = getplan();
                requestParams.put("cmd", "list");
                requestParams.put("status", "0");
                requestParams.put("from", otherString[0]);
                requestParams.put("count", otherString[1]);
                post(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24692://关注股票
                url = getUserInfo();
                requestParams.put("cmd", "stock");
                requestParams.put("ss", Remember.getString("sessionId", ""));
                requestParams.put("stock",otherString[0]);
                post(url, requestParams, asyncHttpResponseHandler);
                break;
            case 24693://重置密码
                url = password();
                requestParams.put("cmd", "reset");
                requestParams.put("phn", otherString[0]);
                requestParams.put("code", otherString[1]);
                post(url, requestParams, asyncHttpResponseHandler);
                break;

        }
        // Returns the resolved endpoint, or an empty string when the tag matched no case.
        return url;
    }

    /**
     * Reused toast so repeated messages replace text instead of stacking new toasts; it keeps the
     * context from its first creation.
     */
    private Toast toast;
    /**
     * Time in milliseconds of the last toast shown; zero lets the very first call through.
     */
    private long time = 0l;

    /**
     * Shows message at most once per ten seconds per ApiUtils instance and silently drops calls
     * inside that window. For example, calls at 0 s and 4 s show only the first, and a call at 11
     * s shows again.
     */
    public void showToast(Context context,String message) {
        if ((System.currentTimeMillis() - time) >= 10 * 1000) {
            time = System.currentTimeMillis();
            Log.e("Toast", message);
            // The toast is created only once; later calls update its text and duration before
            // showing it again.
            if (toast == null) {
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            }
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Public entry for the XML encoder: builds the text into one buffer via the recursive overload
     * and returns it.
     */
    public static String encodeObject(Object arg) throws Exception {
        StringBuffer str = new StringBuffer();
        encodeObject(str, arg);
        return str.toString();
    }

    /**
     * 将对象编码为XML文本
     *
     */
    private static void encodeObject(StringBuffer str, Object arg) throws Exception {
        // Null values, including null array elements or map values, become the empty element <null
        // />.
        if (arg == null) {
            str.append("<null />");
            return;
        }
        // Dispatch is by exact runtime class name, so subclasses of the listed types fall through
        // to the map branch.
        Class<?> cls = arg.getClass();
        String type = cls.getName();
        if (type.equals("java.lang.Boolean")) {
            str.append("<bool>");
            str.append(((Boolean) arg).toString());
            str.append("</bool>");
        } else if (type.equals("java.lang.Integer")) {
            str.append("<int>");
            str.append(((Integer) arg).toString());
            str.append("</int>");
        } else if (type.equals("java.lang.Float")) {
            str.append("<float>");
            str.append(((Float) arg).toString());
            str.append("</float>");
        } else if (type.equals("java.lang.Double")) {
            str.append("<double>");
            str.append(((Double) arg).toString());
            str.append("</double>");
        } else if (type.equals("java.lang.Long")) {
            str.append("<long>");
            str.append(((Long) arg).toString());
            str.append("</long>");
        } else if (type.equals("java.util.Date")) {
            str.append("<date>");
            // Dates are written as epoch milliseconds from getTime, not as formatted text.
            str.append(((Date) arg).getTime());
            str.append("</date>");
        } else if (type.equals("java.lang.String")) {
            str.append("<string>");
            // Only & and < are escaped, with & replaced first so the entities added for < are not
            // escaped again; quotes and > pass through unchanged.
            String strEncode = ((String) arg).replaceAll("&", "&amp;");
            strEncode = strEncode.replaceAll("<", "&lt;");

            str.append(strEncode);
            str.append("</string>");
        } else if (cls.isArray()) {
            // Arrays are told apart by component type: byte arrays and Object arrays are encoded,
            // and every other kind, for example String[] or int[], throws.
            type = cls.getComponentType().getName();
            if (type.equals("byte")) {
                str.append("<byte>");
                byte[] arr = (byte[]) arg;
                for (int i = 0; i < arr.length; i++) {
                    // Each byte is masked to 0 to 255 and written in lowercase hex without
                    // padding, each followed by a space: bytes {-1, 10} become <byte>ff a </byte>.
                    str.append(Integer.toString(arr[i] & 0xFF, 16));
                    str.append(" ");
                }
                str.append("</byte>");
            } else if (type.equals("java.lang.Object")) {
                str.append("<array>");
                Object[] arr = (Object[]) arg;
                for (int i = 0; i < arr.length; i++) {
                    encodeObject(str, arr[i]);
                }
                str.append("</array>");
            } else {
                // Unsupported array types abort the whole encoding; the market-data cases in send
                // catch this and send nothing.
                throw new Exception("无法处理的数据类型: " + type + "!");
            }
        } else {
            // Anything not matched above is assumed to be a Map; other objects throw
            // ClassCastException here.
            Map<?, ?> map = (Map<?, ?>) arg;
            str.append("<map>");
            // Keys and values alternate inside <map>, each encoded recursively in the order the
            // key set returns them; a map {"a": 1} becomes
            // <map><string>a</string><int>1</int></map>.
            Object[] keys = map.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                encodeObject(str, keys[i]);
                encodeObject(str, map.get(keys[i]));
            }
            str.append("</map>");
        }
    }



    /**
     * Sends the feedback like request, tag 24617 with id as otherString[0], and adapts the byte
     * response into the string or failure callback; object is null because that tag does not read
     * it.
     */
    public static void actionZan(String id,Context context ,final CommonInterface.CommonCallback commonCallback){
        getInstance().send(context, 24617, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // The body is decoded as UTF-8; a decoding error or an exception thrown by the
                    // callback is caught and printed, so onFailure is not called for it.
                    String s = new String(bytes, "utf-8");
                    commonCallback.onSuccess(s);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Any HTTP failure is reported without the status code, headers, body or
                // exception.
                commonCallback.onFailure();
            }

        },null,id);

    }

}
