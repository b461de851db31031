/*
 * Shows a web page with a title bar and back button, and gives the page a JavaScript bridge named
 * "luckyrisk" for asking the app for data or actions. initLayout reads the "url" and "title"
 * extras, registers the bridge and loads the page. initLogic parses the saved login and user data
 * from Remember into fields that the bridge reads later. Each bridge method posts its work to a
 * Handler, because JavascriptInterface calls arrive on a WebView background thread. Data getters
 * answer by loading "javascript:<callback>('<value>')", where callback is the function name the
 * page passed in.
 */
package dalnetro.risk.utils.jsapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import frenchtoast.FrenchToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.activitys.BaseActivity;
import dalnetro.risk.activitys.CoinEmbodyActivity;
import dalnetro.risk.activitys.StockDetailActivity;
import dalnetro.risk.activitys.UserDeatilsActivity;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.models.UserLoginModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.NetWorkUtils;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Webview
 */
public class WebViewActivity extends BaseActivity {

    /**
     * The generated WebViewActivity$$ViewBinder assigns these fields by id, so they must stay
     * non-private and keep the same names and types.
     */
    @Bind(R.id.iv_bank)
    ImageView ivBank;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.top_login)
    RelativeLayout topLogin;
    @Bind(R.id.webpage)
    WebPage web;
    @Bind(R.id.per_new)
    LinearLayout perNew;
    /**
     * Built when the activity is constructed, so its posts run on the main thread, where the
     * bridge can touch the WebView and start activities.
     */
    private Handler handler = new Handler();
    /**
     * Set once from the intent; getDoMain checks this value, not the page currently shown, before
     * a session is handed out.
     */
    private String mUrl;
    private String title;
    /**
     * Stays null if nothing was saved or parsing threw; getSession and getUser then answer with an
     * empty string.
     */
    private UserLoginModel userLoginModel;
    /**
     * Stays null on missing or bad data; getTrade, getFund and getPlan then answer with an empty
     * string.
     */
    private UserInfo userInfo;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.webview_activity;
    }


    @Override
    protected void initLayout() {
        ivBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without extras, mUrl and title stay null, and the title view then shows empty text.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mUrl = bundle.getString("url");
            title = bundle.getString("title");
        }
        tvTitle.setText(title);
        // The bridge is registered before loadUrl so that the first page load already sees
        // window.luckyrisk.
        web.mWebView.addJavascriptInterface(new JsLuckRisk(), "luckyrisk");

        web.mWebView.loadUrl(mUrl);
    }

    @Override
    protected void initLogic() {

        // Each parse has its own try block, so bad login JSON does not stop userInfo from loading;
        // any failure leaves the field null without a message.
        try {
            String json = Remember.getString("userlogin", "");
            userLoginModel = ApiUtils.parserJsontoT(UserLoginModel.class, json);
        } catch (Exception e) {

        }
        try {
            String json = Remember.getString("getUserData", "");
            userInfo = ApiUtils.parserJsontoT(UserInfo.class, json);
        } catch (Exception e) {

        }
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the caller's thread for the checks and toasts, then builds and sends the message on
     * a new thread. The try only covers creating and starting that thread, not exceptions thrown
     * later inside run().
     */
    public void wechatShare(final int flag, final String text, final String url) {//0是好友1是朋友圈
        if (isAppInstalled(mActivity, "com.tencent.mm")) {//当前手机是否有微信
            if (NetWorkUtils.isNetworkAvailable(mActivity)) {
                try {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Decodes the logo, scales it to a 100x100 thumbnail and recycles the
                            // full bitmap once the copy exists.
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = text;
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
                            bmp.recycle();
                            msg.setThumbImage(thumbBmp);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The current time in milliseconds becomes the transaction id; any
                            // value other than flag 0 selects WXSceneTimeline.
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                            wxApi.sendReq(req);
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                FrenchToast.with(mActivity).showText("网络未连接，请检查网络！");
            }
        } else {
            FrenchToast.with(mActivity).showText("未检测到微信，请先安装！");
        }
    }


    /**
     * Collects every installed package name, then checks membership; a null package list yields
     * false.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    private void popShare(String type, String text, String url) {
    }

    // 只有自家域名下的页面才能取得用户session
    private boolean getDoMain(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String regex = "(.*?)\\.sample-host\\.example";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(host);
        return matcher.matches();
    }

    /**
     * Gson serializes this for getUser, and its field names become the JSON keys the page
     * receives.
     */
    public class UserItem {
        String id;
        String name;
        String tip;
        String stock;
        int fans;
        String[] attention;
    }

    /**
     * Methods that take obj treat it as the name of a page function to call back. Each puts its
     * value inside single quotes as-is, and calls back even when the value is empty.
     */
    public final class JsLuckRisk {

        @JavascriptInterface
        public void getSession(final String obj) { // 获得用户session
            DebugLog.e("JsLuckRisk得到用户session");
            handler.post(new Runnable() {

                @Override
                public void run() {
                    String session = "";
                    // The session is sent only if mUrl passes getDoMain and a login was parsed;
                    // otherwise the page gets ''.
                    if (getDoMain(mUrl) && userLoginModel != null) {
                        session = userLoginModel.getSession();
                    }
                    web.mWebView.loadUrl("javascript:" + obj.toString() + "('" + session + "')");
                }
            });
        }


        @JavascriptInterface
        public void getVersion(final String obj) { // 获得当前app版本
            handler.post(new Runnable() {
                @Override
                public void run() {
                    web.mWebView.loadUrl("javascript:" + obj.toString() + "('" + BaseApp.AppVersion + "')");
                }
            });
        }

        @JavascriptInterface
        public void getUser(final String obj) { // 取得用户信息
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String strJson = "";
                    if (userLoginModel != null) {
                        // fans arrives as a string; a null or non-numeric value makes parseInt
                        // throw inside this Runnable on the main thread.
                        UserItem user = new UserItem();
                        user.id = userLoginModel.getId();
                        user.name = userLoginModel.getName();
                        user.tip = userLoginModel.getTip();
                        user.stock = userLoginModel.getStock();
                        user.attention = userLoginModel.getAttention();
                        user.fans = Integer.parseInt(userLoginModel.getFans());
                        Gson gson = new Gson();
                        strJson = gson.toJson(user);
                    }
                    web.mWebView.loadUrl("javascript:" + obj.toString() + "('" + strJson + "')");
                }
            });

        }

        @JavascriptInterface
        public void getHQServer(final String obj) { // 取得行情服务器
            handler.post(new Runnable() {
                @Override
                public void run() {
                    web.mWebView.loadUrl("javascript:" + obj.toString() + "('" + BaseApp.BASE_HQ_URL + "')");
                }
            });

        }

        @JavascriptInterface
        public void getTrade(final String obj) { // 取得交易信息
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the trade part of userInfo is serialized; if getTrade returns null,
                    // Gson writes the text null.
                    String strJson = "";
                    if (userInfo != null) {
                        UserInfo.Trade trade = userInfo.getTrade();
                        Gson gson = new Gson();
                        strJson = gson.toJson(trade);
                    }
                    web.mWebView.loadUrl("javascript:" + obj.toString() + "('" + strJson + "')");
                }
            });

        }

        @JavascriptInterface
        public void getFund(final String obj) { // 取得资金信息
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Same pattern as getTrade, for the fund part of userInfo.
                    String strJson = "";
                    if (userInfo != null) {
                        UserInfo.Fund fund = userInfo.getFund();
                        Gson gson = new Gson();
                        strJson = gson.toJson(fund);
                    }
                    web.mWebView.loadUrl("javascript:" + obj.toString() + "('" + strJson + "')");
                }
            });

        }

        @JavascriptInterface
        public void getPlan(final String obj) { // 取得交易计划
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Same pattern, for the plan part of userInfo.
                    String strJson = "";
                    if (userInfo != null) {
                        UserInfo.Plan plan = userInfo.getPlan();
                        Gson gson = new Gson();
                        strJson = gson.toJson(plan);
                    }
                    web.mWebView.loadUrl("javascript:" + obj.toString() + "('" + strJson + "')");
                }
            });
        }

        @JavascriptInterface
        public void openStock(final String obj) { // 打开个股界面 "{"code":"sz002143","name":"印纪传媒"}"
            DebugLog.e("JsLuckRisk打开个股界面");
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Both values start empty, so bad JSON or a missing key skips the launch. A
                    // code must be exactly 8 characters, as in sz002143.
                    String code = "";
                    String name = "";
                    try {
                        JSONObject jo = new JSONObject(obj);
                        code = jo.getString("code");
                        name = jo.getString("name");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code.length() == 8 && !name.equals("")) {
                        Intent intent = new Intent(mActivity, StockDetailActivity.class);
                        intent.putExtra("stockname", name);
                        intent.putExtra("stockCode", code);
                        startActivity(intent);
                    }
                }
            });

        }

        @JavascriptInterface
        public void openUser(final String obj) { // 打开高手界面
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // The toast shows the parsed JSON. name must be non-empty, but only id is
                    // passed on, with flag 0.
                    String id = "";
                    String name = "";
                    try {
                        JSONObject jo = new JSONObject(obj);
                        Toast.makeText(getApplicationContext(), jo.toString() + "==", Toast.LENGTH_SHORT).show();
                        id = jo.getString("id");
                        name = jo.getString("name");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!id.equals("") && !name.equals("")) {
                        Intent intent = new Intent(mActivity, UserDeatilsActivity.class);
                        intent.putExtra("userId", id);
                        intent.putExtra("flag", 0);
                        mActivity.startActivity(intent);
                    }
                }
            });

        }

        @JavascriptInterface
        public void openWeb(final String json) { // 打开新网页
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Both url and title must be non-empty before AppUtil.openBrowser is called.
                    String url = "";
                    String title = "";
                    try {
                        JSONObject jo = new JSONObject(json);
                        Toast.makeText(getApplicationContext(), jo.toString() + "==", Toast.LENGTH_SHORT).show();
                        url = jo.getString("url");
                        title = jo.getString("title");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!url.equals("") && !title.equals("")) {

                        AppUtil.openBrowser(mActivity, url, title);
                    }
                }
            });

        }


        @JavascriptInterface
        public void openBrowser(final String json) { // 打开浏览器
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The URL goes to an ACTION_VIEW intent, so the system picks the app that
                    // opens it.
                    String url = "";
                    try {
                        JSONObject jsobj = new JSONObject(json);
                        url = jsobj.getString("url");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!url.equals("")) {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        WebViewActivity.this.startActivity(viewIntent);
                    }
                }
            });
        }

        @JavascriptInterface
        public void openCoinBuy() { // 跳转到购买界面
            DebugLog.e("openCoinBuy");
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Takes no arguments and starts CoinEmbodyActivity directly.
                    startActivity(new Intent(mActivity, CoinEmbodyActivity.class));
                }
            });
        }

        @JavascriptInterface
        public void shareToWX(final String json) { // 微信分享接口
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Type "1" maps to flag 0 and "2" to flag 1; any other type does nothing. A
                    // JSON error on any key skips sharing. wechatShare runs here on the main
                    // thread, so its toasts can show.
                    JSONObject jo = null;
                    String type = null;
                    String text = null;
                    String url = null;
                    try {
                        jo = new JSONObject(json);
                        type = jo.getString("type");// 分享方式('1'微信好友；'2'朋友圈)
                        text = jo.getString("text");
                        url = jo.getString("url");
                        if (type.equals("1")) {
                            wechatShare(0, text, url);
                        } else if (type.equals("2")) {
                            wechatShare(1, text, url);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
