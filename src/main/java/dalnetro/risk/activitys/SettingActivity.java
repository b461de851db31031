/*
 * Runs the settings screen: it shows the user's avatar, name and account kind, the image cache
 * size and the app version, and it routes taps on its rows to other screens or actions. Values
 * stored through Remember, mainly "isUser", "act" and "userlogin", decide what is displayed and
 * whether a row opens the login screen instead of its own action. Event-bus events and the
 * cache-clear confirmation are passed to a Handler, and a login-success message makes it run
 * initUI again. Logout wipes the stored session, then logs in as a guest over the network and
 * closes the screen once that succeeds.
 */
package dalnetro.risk.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.io.File;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.models.Constans;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.StockData;
import dalnetro.risk.models.UserLoginModel;
import dalnetro.risk.services.MessageNotify;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DataCleanManager;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.FileUtil;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.VersionUpgrade;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.utils.jsapi.WebViewActivity;
import dalnetro.risk.views.CircleImageView;
import dalnetro.risk.views.ClearableEditText;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;
    @Bind(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_account)
    TextView tvAccount;
    @Bind(R.id.edit_userinfo)
    ImageView editUserinfo;
    @Bind(R.id.layout_head)
    RelativeLayout layoutHead;
    @Bind(R.id.current_version)
    TextView currentVersion;

    @Bind(R.id.temp_size)
    TextView tempSize;
    @Override
    protected int getContentViewLayoutId() {
        // The layout whose ids the @Bind fields and the generated binder refer to.
        return R.layout.activity_setting;
    }

    @Override
    protected void initLayout() {
        // Every clickable row, the header and the back icon share one listener, onClick, which
        // tells them apart by view id. These calls need the @Bind fields already set, or they fail
        // on a null field.
        ivBack.setOnClickListener(this);
        layoutTab1.setOnClickListener(this);
        layoutTab2.setOnClickListener(this);
        layoutTab3.setOnClickListener(this);
        layoutTab4.setOnClickListener(this);
        layoutTab5.setOnClickListener(this);
        layoutTab6.setOnClickListener(this);
        layoutTab7.setOnClickListener(this);
        layoutTab8.setOnClickListener(this);
        layoutTab9.setOnClickListener(this);
        layoutHead.setOnClickListener(this);

    }
    @Bind(R.id.imageView18)
    ImageView imageView18;
    @Bind(R.id.imageView21)
    ImageView imageView21;
    @Bind(R.id.layout_tab1)
    TextView layoutTab1;
    @Bind(R.id.line1)
    View line1;
    @Bind(R.id.imageView22)
    ImageView imageView22;
    @Bind(R.id.layout_tab2)
    TextView layoutTab2;
    @Bind(R.id.imageView17)
    ImageView imageView17;
    @Bind(R.id.layout_tab3)
    TextView layoutTab3;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.imageView19)
    ImageView imageView19;
    @Bind(R.id.layout_tab4)
    TextView layoutTab4;
    @Bind(R.id.imageView23)
    ImageView imageView23;
    @Bind(R.id.layout_tab5)
    TextView layoutTab5;
    @Bind(R.id.line2)
    View line2;
    @Bind(R.id.imageView24)
    ImageView imageView24;
    @Bind(R.id.layout_tab6)
    TextView layoutTab6;
    @Bind(R.id.line3)
    View line3;
    @Bind(R.id.imageView25)
    ImageView imageView25;
    @Bind(R.id.layout_tab7)
    TextView layoutTab7;
    @Bind(R.id.layout_tab8)
    TextView layoutTab8;
    @Bind(R.id.layout_tab9)
    TextView layoutTab9;

    /**
     * Parsed from the stored "userlogin" JSON each time initUI runs.
     */
    UserLoginModel userLoginModel;

    /**
     * The image cache directory. initUI sets it, and handler message 1 cleans it, so the clean
     * step depends on initUI having run first.
     */
    File cacheFile;
    @Override
    protected void initLogic() {
        initUI();
    }

    /**
     * Reads the stored values again on every call, so the same method serves both first display
     * and the refresh after a login-success event.
     */
    public void initUI() {

        try {
            // If the stored "userlogin" JSON is missing (a log out whose guest login failed) or
            // does not parse, userLoginModel stays null and the header is left as it is.
            userLoginModel = ApiUtils.getInstance().parserJsontoT(UserLoginModel.class, Remember.getString("userlogin", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userLoginModel != null) {
            ImageLoader.getInstance().displayImage(BaseApp.UserAvatar + userLoginModel.getId(),ivAvatar);
            // parseUserName returns an array; element 0 is shown as the display name, and element
            // 1 is what the withdrawal row checks.
            String[] str = AppUtil.parseUserName(userLoginModel.getName());
            tvName.setText(str[0]);
        }

        // A stored account containing "#QQ" or "#WeiXin" marks a third-party login, which gets a
        // fixed label; any other value is shown after an account prefix. QQ is tested first, so a
        // value containing both markers shows the QQ label.
        if (Remember.getString("act", "").indexOf("#QQ") != -1) {
            tvAccount.setText("QQ登录");

        } else if (Remember.getString("act", "").indexOf("#WeiXin") != -1) {
            tvAccount.setText("微信登录");
        } else {
            tvAccount.setText("账号： " + Remember.getString("act", ""));
        }
        cacheFile =
                new File(FileUtil.getFilePath(Constans.IMAGE_DIR_NAME));
        try {
            // getCacheSize may throw, for example on an unreadable directory, and the label then
            // falls back to "0MB".
            tempSize.setText(DataCleanManager.getCacheSize(cacheFile));
        } catch (Exception e) {
            tempSize.setText("0MB");
            e.printStackTrace();
        }
        // replace removes every "AP." in the version name, so "AP.1.2.3" is shown as "1.2.3".
        currentVersion.setText(AppUtil.getVersionName(mActivity).replace("AP."
                ,""));

        // Guests do not see the logout row. The tap handler also checks "isUser", in case the row
        // is visible anyway.
        if (!Remember.getBoolean("isUser",false)){
            layoutTab8.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {
        // Passes every event to the handler, with its type as msg.what and the model as msg.obj,
        // so the view work runs on the thread that created the handler and not on the event
        // thread. Only the what values handled in handleMessage have any effect.
        handler.sendMessage(handler.obtainMessage(ebModel.getType(), ebModel));
    }

    @Override
    public void onClick(View v) {
        // The rows that need a signed-in account first check "isUser". When it is false they open
        // LoginActivity instead of their own screen.
        switch (v.getId()) {
            case R.id.layout_tab1:
                if (!Remember.getBoolean("isUser", false)){
                    startActivity(new Intent(mActivity,LoginActivity.class));
                }else {
                    startActivity(new Intent(mActivity,BindPhoneActivity.class));
                }
                break;
            case R.id.layout_tab2: {
                if (!Remember.getBoolean("isUser", false)){
                    startActivity(new Intent(mActivity,LoginActivity.class));
                }else {
                    Intent  intentedit = new Intent(mActivity, EditPassWordActivity.class);
                    startActivity(intentedit);
                }
            }
            break;
            case R.id.layout_tab3:{
                if (!Remember.getBoolean("isUser", false)){
                    startActivity(new Intent(mActivity,LoginActivity.class));
                }else {
                    String userName = Remember.getString("userName", "");
                    // The withdrawal password dialog opens only when the second part of the stored
                    // "userName", as split by parseUserName, is non-null; otherwise a tip string
                    // is shown.
                    if(AppUtil.parseUserName(userName)[1] != null){
                        ActionCertification();
                    }else{
                        FrenchToast.with(mActivity).showText(getString(R.string.recharge_tip));
                    }
                }
            }
            break;
            case R.id.layout_tab4:
                Intent intent4 = new Intent(mActivity,WebViewActivity.class);
                intent4.putExtra("url","http://www.advisor-portal.example/h5/apply_page.html");
                intent4.putExtra("title","申请投顾认证");
                startActivity(intent4);
                break;
            case R.id.layout_tab5:
                new AlertDialog.Builder(mActivity)
                        .setTitle("提示！")
                        .setMessage("确定要清空本地缓存？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Message 1 moves the label reset and the directory cleaning into
                                // handleMessage, after the dialog has been cancelled.
                                handler.sendEmptyMessage(1);

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create().show();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_head:
                if (!Remember.getBoolean("isUser", false)){
                    startActivity(new Intent(mActivity,LoginActivity.class));
                }else {
                    Intent  intentedit = new Intent(mActivity, EditUserInfoActivity.class);
                    startActivity(intentedit);
                }
                break;
            case R.id.layout_tab6:
                // A market: URI with this app's package name asks an app store to open the app's
                // own page.
                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.layout_tab7:
                startActivity(new Intent(mActivity,AboutActivity.class));
                break;
            case R.id.layout_tab9:
                // Versions are compared part by part, numerically where both parts are numbers. A
                // null NewVersion never counts as newer.
                boolean newver = false;
                // Both version strings must be non-null before they are compared; if either is
                // missing, newver stays false and the "already latest" toast is shown.
                if (BaseApp.AppVersion != null && BaseApp.NewVersion != null
                        && SplashActivity.compareVersion(BaseApp.AppVersion, BaseApp.NewVersion) < 0) {
                    newver = true;
                }

                if (!newver) {
                    Toast.makeText(getApplicationContext(), "您使用的已经是最新版本!", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    VersionUpgrade upgrade = new VersionUpgrade(mActivity);
                    // Both callbacks are empty, so this screen takes no further action on either
                    // choice made in the upgrade dialog.
                    upgrade.check(true, new VersionUpgrade.UpdatenCallback() {
                        @Override
                        public void Confrim() {

                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
                break;
            case R.id.layout_tab8:
                if (Remember.getBoolean("isUser", false)){
                    new AlertDialog.Builder(mActivity)
                            .setTitle("提示！")
                            .setMessage("确定要退出？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The order is: clear the message list, blank every stored
                                    // session value and set "isUser" to false, cancel
                                    // notifications, send the guest login, then close UserClient.
                                    // VisitorLogin only sends the request, so close runs before
                                    // the guest response arrives.
                                    EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_CLEAR_MESSAHE_LIST, null, "");
                                    Remember.putString("act", "");
                                    Remember.putString("pwd", "");
                                    Remember.putString("userId", "");
                                    Remember.putString("userName", "");
                                    Remember.putString("sessionId", "");
                                    Remember.putString("userlogin","");
                                    Remember.putBoolean("isUser", false);
                                    Remember.putString("getConfigurationParam", "");
                                    Remember.putString("getUserData", "");
                                    Remember.putString("tradeId", "");
                                    MessageNotify.cancelMessageNotify(mActivity, null);
                                    VisitorLogin();
                                    BaseApp.UserClient.close();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).create().show();


                }else {
                    FrenchToast.with(mActivity).showText("请先登录");
                }
                break;
            default:
                break;
        }

    }
    /**
     * Sends the guest login request (number 24600) with empty string arguments. On success it
     * stores the returned guest identity and session the same way a login does, announces a login
     * success and a user switch, and closes this screen. If the body fails to parse, the exception
     * is only printed and the screen stays open. On failure it only logs the body with the error.
     */
    public void VisitorLogin() {
        ApiUtils.getInstance().send(mActivity, 24600, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Set again before parsing, so the stored state is marked as guest even if
                    // storing the other values fails partway.
                    Remember.putBoolean("isUser", false);
                    String str = new String(responseBody, "utf-8");
                    UserLoginModel userLoginModel = ApiUtils.getInstance().parserJsontoT(UserLoginModel.class, str);

                    Remember.putString("userId", userLoginModel.getId());
                    Remember.putString("userName", userLoginModel.getName());
                    Remember.putString("sessionId", userLoginModel.getSession());
                    // The stock string is stored and StockData is reloaded only when the guest
                    // response includes one; otherwise the previous "stock" value is left
                    // unchanged.
                    if (null != userLoginModel.getStock()) {
                        Remember.putString("stock", userLoginModel.getStock());
                        StockData.loadData(mActivity);
                    }
                    // The model is written back as JSON under "userlogin", the same key initUI
                    // parses, so the next initUI shows the guest.
                    Remember.putString("userlogin", ApiUtils.getInstance().Object2Json(userLoginModel));
                    EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_USER_LOGIN_SUCCESS, null, "UPDATE");
                    EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_SWITCH_USER, null, "");
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    String str = new String(responseBody, "utf-8");
                    DebugLog.e(str + error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, "", "");
    }
    /**
     * Created while the activity is constructed, so it processes messages on the thread that built
     * the activity. what equal to ACTION_USER_LOGIN_SUCCESS refreshes the header, and what equal
     * to 1 clears the cache; other values are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EventBusTag.ACTION_USER_LOGIN_SUCCESS:
                    initUI();
                    break;
                case 1:
                    // The label is set to "0MB" before cleaning starts, and the completion toast
                    // is shown right after cleanCustomCache returns.
                    tempSize.setText("0MB");
                    DataCleanManager.cleanCustomCache(cacheFile);
                    FrenchToast.with(mActivity).shortLength().showText("清理完成");
                    break;

            }
        }
    };
    /**
     * Kept as a field so the success callback of GetWithdrawalCertification can dismiss the dialog
     * that ActionCertification opened.
     */
    Dialog dialog;
    /*****提现认证********/
    public void ActionCertification(){
        // Builds a full-screen centred dialog that asks for the withdrawal password. A tap on its
        // outer layout dismisses it, and submit sends the typed text.
        dialog = new Dialog(mActivity, R.style.dialog);
        dialog.setContentView(R.layout.layout_tixian);
        final ClearableEditText password = (ClearableEditText)dialog.findViewById(R.id.edit_pass);
        TextView tvSubmit = (TextView)dialog.findViewById(R.id.tv_submit);
        RelativeLayout layout = (RelativeLayout)dialog.findViewById(R.id.dialog_layout);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        dialog.show();
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is only spaces is not empty, so it is still sent; only a truly empty
                // field shows the prompt.
                if (!TextUtils.isEmpty(password.getText().toString())){
                    GetWithdrawalCertification(password.getText().toString());
                }else {
                    FrenchToast.with(mActivity).showText("请先输入提现密码");
                }
            }
        });
    }



    public void GetWithdrawalCertification(final String pwd){
        // Sends the password as request 24674. A result code of 0 opens
        // WithdrawalCertificationActivity with the whole ResultModel and the password as extras,
        // then closes the dialog. Any other code shows the server's message. A network failure or
        // a parse error leaves the dialog open without a message.
        ApiUtils.getInstance().send(mActivity, 24674, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try{
                    String str = new String(responseBody,"utf-8");
                    ResultModel resultModel = ApiUtils.getInstance().parserJsontoT(ResultModel.class,str);
                    if (resultModel.getRes() == 0){
                        Intent  intentedit = new Intent(mActivity, WithdrawalCertificationActivity.class);
                        // putExtra with an object only compiles for a Serializable or Parcelable
                        // type, so ResultModel is one of these.
                        intentedit.putExtra("resultModel",resultModel);
                        intentedit.putExtra("pwd",pwd);
                        startActivity(intentedit);
                        dialog.dismiss();
                    }else {
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                    }
                }catch (Exception e){

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

        }, null,pwd);
    }
}
