/*
 * Splash screen that loads server configuration, logs in with saved credentials, then picks the
 * next screen. initLogic first moves any account and password left in the package's
 * SharedPreferences into Remember, then calls getConfigurationParam. A res 0 configuration reply
 * fills BaseApp's static URLs, message server address and version fields, caches the reply, and
 * either runs the upgrade check or calls login. A successful login posts message 1 to handler,
 * which opens the guide, ad or main screen. handler reads the appParamsModel field set by the
 * configuration reply, so the order configuration, login, handler must hold.
 */
package dalnetro.risk.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.models.AppParamsModel;
import dalnetro.risk.models.StockData;
import dalnetro.risk.models.UserLoginModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.VersionUpgrade;
import dalnetro.risk.utils.eventbus.EventBusModel;

public class SplashActivity extends BaseActivity {

    /**
     * Parsed configuration reply. It is set in getConfigurationParam's success callback and read
     * by handler to find cover ads, so it stays null until that reply has been parsed.
     */
    AppParamsModel appParamsModel;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initLayout() {


    }

    @Override
    protected void initLogic() {
        try {
            // Reads the older Account and Password keys. When both are non-empty they are copied
            // to Remember as act and pwd, blanked in place so the copy happens only once, and
            // isUser is set. Any exception is swallowed so startup still continues.
            SharedPreferences mPref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            String OldAccount = mPref.getString("Account", "");
            String OldPassword = mPref.getString("Password", "");
            if (!TextUtils.isEmpty(OldAccount) && !TextUtils.isEmpty(OldPassword)) {
                Remember.putString("act", OldAccount);
                Remember.putString("pwd", OldPassword);
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString("Account", "");
                editor.putString("Password", "");
                // commit writes the blanked values synchronously, before the configuration request
                // is sent.
                editor.commit();
                Remember.putBoolean("isUser", true);
            }
        } catch (Exception e) {

        }
        // Runs whether or not the migration happened, so login later reads whatever act and pwd
        // Remember holds, possibly empty strings.
        getConfigurationParam();
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }


    /**
     * 获取配置参数
     */
    public void getConfigurationParam() {
        // The IMEI and version name are passed as the trailing request arguments; the reply drives
        // the rest of startup.
        String imei = AppUtil.getPhoneIMEI(mActivity);
        String versionName = String.valueOf(AppUtil.getVersionName(mActivity));
        ApiUtils.getInstance().send(mActivity, 24583, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String json = new String(responseBody, "utf-8");
                    appParamsModel = ApiUtils.getInstance().parserJsontoT(AppParamsModel.class, json);
                    // res 0 applies the configuration and res -1 shows a blocking exit dialog. Any
                    // other value matches neither branch, so no further step runs and the splash
                    // stays open.
                    if (appParamsModel.getRes() == 0) {
                        BaseApp.BASE_HQ_URL = appParamsModel.getHq();
                        BaseApp.BASE_URL = appParamsModel.getBase_url();
                        BaseApp.UserAvatar = appParamsModel.getBase_url() + "/icon.jsp?id=";
                        BaseApp.payment_url = appParamsModel.getPayment_url();
                        // base_msg is split on the colon as host:port, e.g. "host:9000" gives IP
                        // host and port 9000. A value with no colon or a non-numeric port throws
                        // here and is caught below, after the earlier BaseApp fields have already
                        // been written.
                        String[] serverAddr = appParamsModel.getBase_msg().split(":");
                        BaseApp.MessageServerIP = serverAddr[0];
                        BaseApp.MessageServerPort = Integer.parseInt(serverAddr[1]);
                        BaseApp.NewVersion = appParamsModel.getVer().getCur();
                        BaseApp.LowVersion = appParamsModel.getVer().getLow();
                        BaseApp.DownloadUrl = appParamsModel.getVer().getUrl();
                        BaseApp.DownloadTip = appParamsModel.getVer().getTip();
                        // Caches the parsed reply as JSON in Remember under the key
                        // getConfigurationParam.
                        Remember.putString("getConfigurationParam", ApiUtils.getInstance().Object2Json(appParamsModel)); //缓存配置信息
                        // With true, CheckVersionUpdate returns false when this version was
                        // already tipped within twelve hours. When an upgrade is offered, only
                        // cancel continues to login; Confrim is empty, so on that path this screen
                        // calls nothing further.
                        if (CheckVersionUpdate(true)) {
                            VersionUpgrade upgrade = new VersionUpgrade(SplashActivity.this);
                            upgrade.check(true, new VersionUpgrade.UpdatenCallback() {

                                @Override
                                public void Confrim() {
                                }

                                @Override
                                public void cancel() {
                                    login();
                                }
                            });
                        } else {
                            login();
                        }
                    } else if (appParamsModel.getRes() == -1) {
                        // Non-cancelable dialog showing the server message. Its only button
                        // finishes this activity and then asks BaseApp to exit the app.
                        new AlertDialog.Builder(mActivity).setTitle("提示").setMessage(appParamsModel.getMsg()).setCancelable(false).setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                                BaseApp.getInstance().AppExit(mActivity);
                            }
                        }).show();
                    }
                } catch (Exception e) {
                    // Parse or field errors are only printed; no dialog is shown and neither login
                    // nor navigation runs.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // Request failure shows an exit dialog that only finishes this activity.
                    // Unlike the res -1 path it does not call AppExit and offers no retry.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("提示");
                    builder.setMessage("初始化失败,请稍后再试!")
                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, imei, versionName);

    }


    /**
     * 登录
     */
    public void login() {
        // Empty strings are sent when Remember holds no act or pwd.
        final String act = Remember.getString("act", "");
        final String pwd = Remember.getString("pwd", "");
        ApiUtils.getInstance().send(mActivity, 24600, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String json = new String(responseBody, "utf-8");
                    UserLoginModel userLoginModel = ApiUtils.getInstance().parserJsontoT(UserLoginModel.class, json);

                    // On success the id, name and session are saved, and the stock string is saved
                    // only when it is non-empty. StockData is then loaded and the whole reply is
                    // cached as userlogin, which StarOperatorActivity parses to get the followed
                    // list.
                    if (userLoginModel.getRes() == 0) {//登陆成功
                        Remember.putString("userId", userLoginModel.getId());
                        Remember.putString("userName", userLoginModel.getName());
                        Remember.putString("sessionId", userLoginModel.getSession());
                        if (userLoginModel.getStock() != null && userLoginModel.getStock().length() > 0)
                            Remember.putString("stock", userLoginModel.getStock());
                        StockData.loadData(mActivity);
                        Remember.putString("userlogin", ApiUtils.getInstance().Object2Json(userLoginModel));
                        DebugLog.e("Login" + userLoginModel.getId());
                        // Registers the user id just written to Remember with the message client
                        // before routing starts.
                        BaseApp.UserClient.MyMessage.setUser(BaseApp.UserClient.MyApp, Remember.getString("userId", ""));
                        // Routing is handed to handler on the message queue rather than done
                        // inside this callback.
                        handler.sendEmptyMessage(1);
                    } else {
                        // A rejected login offers re-login, which opens LoginActivity with the
                        // againLogin extra and finishes this screen, or exit, which only finishes
                        // it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setTitle("登录提示");
                        builder.setMessage(userLoginModel.getMsg());
                        builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mActivity, LoginActivity.class);
                                intent.putExtra("againLogin", "againLogin");
                                startActivity(intent);
                                dialog.dismiss();
                                SplashActivity.this.finish();
                            }
                        }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // responseBody can be null on a network failure, making new String throw. That is
                // caught, and either way a dialog offering retry or exit is shown.
                try {
                    String str = new String(responseBody, "utf-8");
                    DebugLog.e("login" + str + error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The dialog is not cancelable, so the user must choose. Retry calls login
                    // again with the same stored credentials.
                    new AlertDialog.Builder(mActivity).setTitle("登录提示").setMessage("登录失败,请稍后再试!").setCancelable(false)
                            .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    login();
                                }
                            }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, null, act, pwd);
    }

    /**
     * 检查版本升级，有新版本且十二小时内未对该版本提示过时返回true
     */
    public boolean CheckVersionUpdate(boolean falg) {

        // Returns true only when AppVersion, NewVersion and DownloadUrl are all non-null and
        // AppVersion compares lower than NewVersion. With falg true, the NewVersion preference is
        // read as "version,epochSeconds". A matching version tipped less than 12 * 3600 = 43200
        // seconds ago gives false. A malformed entry throws inside the try, is ignored, and the
        // result stays true.
        if (BaseApp.AppVersion != null && BaseApp.NewVersion != null
                && BaseApp.DownloadUrl != null) {
            int result = compareVersion(BaseApp.AppVersion, BaseApp.NewVersion);
            if (result < 0) {
                if (falg) {// 十二小时内已对该版本提示过，返回false
                    try {
                        SharedPreferences mPref = mActivity
                                .getSharedPreferences(mActivity.getPackageName(),
                                        MODE_PRIVATE);
                        String newversion_tip = mPref.getString("NewVersion", "");
                        String[] tiparr = newversion_tip.split(",");
                        if (BaseApp.NewVersion.equals(tiparr[0])) {
                            // Example: with the tip stored at t, a check at t+3600 gives 3600 <
                            // 43200 and returns false; at t+50000 it falls through to true.
                            if ((System.currentTimeMillis() / 1000) - Integer.parseInt(tiparr[1]) < 12 * 3600) {
                                return false;
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Splits both strings on dots and compares them part by part, padding the shorter one with
     * "0". Numeric parts compare as integers and other parts compare case-insensitively as text.
     * The first non-zero result is returned, negative when a is older. Example: "1.2" vs "1.10"
     * compares 2 with 10 and is negative; "1.0" vs "1" pads to 0 and returns 0.
     */
    static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int d;
            try {
                d = Integer.compare(Integer.parseInt(sa), Integer.parseInt(sb));
            } catch (NumberFormatException e) {
                d = sa.compareToIgnoreCase(sb);
            }
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /**
     * Runs after a successful login. On first launch, when if_install is unset, it sets the flag
     * and shows GuideActivity. Otherwise it collects ads whose at value is "cover" from
     * appParamsModel. An absent or empty ad list opens MainActivity; any cover ad opens
     * AdActivity; otherwise MainActivity opens.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Boolean first_install = Remember.getBoolean("if_install",false);
                    if(!first_install){
                        Remember.putBoolean("if_install",true);
                        startActivity(new Intent(mActivity,GuideActivity.class));
                        finish();
                    }else {
                        List<AppParamsModel.AdEntity> Ads = appParamsModel.getAd();
                        List<AppParamsModel.AdEntity> coverAds = new ArrayList<>();
                        if(Ads != null && Ads.size() > 0){
                            for (AppParamsModel.AdEntity ad : Ads){
                                if (ad.getAt().equals("cover")){
                                    coverAds.add(ad);
                                }
                            }
                        }else{
                            openMainActivity();
                            break;
                        }

                        if(coverAds != null && coverAds.size() > 0){
                            openAdActivity();
                        }else{
                            openMainActivity();
                        }
                    }
                    break;
            }
        }

    };

    /**
     * Forwards the launchBundle extra to MainActivity when the launching intent carries one. It
     * then finishes the splash so back does not return to it.
     */
    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        if(getIntent().getBundleExtra("launchBundle") != null){
            intent.putExtra("launchBundle",getIntent().getBundleExtra("launchBundle"));
        }
        startActivity(intent);
        finish();
    }

    /**
     * Same forwarding and finish as openMainActivity, but it opens AdActivity.
     */
    public void openAdActivity() {
        Intent intent = new Intent(this, AdActivity.class);
        if(getIntent().getBundleExtra("launchBundle") != null){
            intent.putExtra("launchBundle",getIntent().getBundleExtra("launchBundle"));
        }
        startActivity(intent);
        finish();
    }

}
