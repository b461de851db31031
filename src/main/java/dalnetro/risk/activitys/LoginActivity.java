/*
 * Login screen that signs a user in either with an account and password or through QQ or WeChat
 * authorization via the Umeng social SDK. Button clicks, Umeng callbacks and event-bus messages
 * all end in UserLogin, which sends the credentials through ApiUtils, saves the returned user data
 * with Remember, posts login events and finishes the screen. Third-party logins first go through
 * auth2, which trades the platform's openid and access token for an account and password that are
 * then passed to UserLogin. The fields type, openid and access_token carry state between these
 * steps, and mMaterialDialog is shown while a third-party login is pending and dismissed on
 * failure or in onDestroy.
 */
package dalnetro.risk.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.util.Map;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.StockData;
import dalnetro.risk.models.UserLoginModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.views.ClearableEditText;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.iv_register)
    TextView ivRegister;
    @Bind(R.id.nav)
    RelativeLayout nav;
    @Bind(R.id.line)
    ImageView line;
    @Bind(R.id.imageView)
    ImageView imageView;
    @Bind(R.id.textView21)
    TextView textView21;
    @Bind(R.id.edit_name)
    ClearableEditText editName;
    @Bind(R.id.layout_name)
    RelativeLayout layoutName;
    @Bind(R.id.layout_line1)
    View layoutLine1;
    @Bind(R.id.imageView2)
    ImageView imageView1;
    @Bind(R.id.textView2)
    TextView textView2;
    @Bind(R.id.edit_pass)
    ClearableEditText editPass;
    @Bind(R.id.layout_pass)
    RelativeLayout layoutPass;
    @Bind(R.id.tv_forgetpass)
    TextView tvForgetPass;
    @Bind(R.id.textView23)
    TextView textView23;
    @Bind(R.id.iv_qq)
    ImageView ivQq;
    @Bind(R.id.iv_weixin)
    ImageView ivWeixin;
    @Bind(R.id.btn_login)
    Button btnLogin;

    private int RequestCode = 1;
    /**
     * Obtained in initLayout; it must exist before ThirdLogin or onActivityResult runs.
     */
    UMShareAPI mShareAPI;
    MaterialDialog mMaterialDialog;
    /**
     * openid, access_token and type describe the current third-party login and are read by auth2
     * as request arguments, so they must be filled before it is called.
     */
    private String openid;
    private String access_token;
    private String type;
    /**
     * Created without an explicit Looper, so handleMessage runs on the thread that built the
     * activity; msg.what is the event type and msg.obj the EventBusModel put there by
     * onEventAsync.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // third-party token delivered as JSON
                case EventBusTag.ACTION_WEIXIN_AUTH:
                    JSONObject jo = null;
                    try {
                        // The message must be a JSON object with access_token and openid; bad JSON
                        // or a missing key is only printed, and the fields keep whatever they held
                        // before.
                        jo = new JSONObject(((EventBusModel) msg.obj).getMessage());
                        access_token = jo.getString("access_token");
                        openid = jo.getString("openid");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog stays open through auth2 and UserLogin; it is closed on a failed
                    // reply or when the activity is destroyed.
                    if (access_token != null && openid != null) {
                        mMaterialDialog = new MaterialDialog(mActivity)
                                .setMessage("登录中....");
                        mMaterialDialog.show();
                        auth2();
                    }

                    break;
                // credentials delivered as "act,pwd"
                case EventBusTag.ACTION_AUTO_LOGIN:
                    // The message must contain a comma: "user1,pw1" splits into ss[0] = "user1"
                    // and ss[1] = "pw1"; text without one yields no ss[1], and reading it throws.
                    String[] ss = ((EventBusModel) msg.obj).getMessage().split(",");
                    DebugLog.e("ACTION_AUTO_LOGIN："+ss[0]);
                    UserLogin(ss[0], ss[1]);
                    break;
                // log in again with the stored credentials
                case EventBusTag.ACTION_USERRELOGIN:
                    // Uses the account and password stored under act and pwd, falling back to
                    // empty strings when nothing is stored.
                    UserLogin(Remember.getString("act",""),Remember.getString("pwd",""));
                    DebugLog.e(Remember.getString("act",""));
                    break;
            }
        }
    };
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initLayout() {
        // All six clickable views share the onClick below, which tells them apart by view id.
        mShareAPI = UMShareAPI.get(this);
        ivQq.setOnClickListener(this);
        ivWeixin.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForgetPass.setOnClickListener(this);
    }

    @Override
    protected void initLogic() {

    }

    /**
     * The event arrives off the main thread; posting it to handler moves the dialog and request
     * work onto handler's thread.
     */
    @Override
    public void onEventAsync(EventBusModel ebModel) {
        handler
                .sendMessage(handler.obtainMessage(ebModel.getType(),
                        ebModel));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_register:
                startActivity(new Intent(mActivity, RegisterActivity.class));
                break;
            case R.id.tv_forgetpass:
                startActivity(new Intent(mActivity, ForgotPasswordActivity.class));

                break;
            case R.id.iv_qq:
                // type is set before authorization starts, so umAuthListener and auth2 know which
                // platform the tokens belong to.
                type = "QQ";
                ThirdLogin(SHARE_MEDIA.QQ);
                break;
            case R.id.iv_weixin:
                type = "WeiXin";
                ThirdLogin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.btn_login:
                // Both inputs are trimmed first, so a field of only spaces counts as empty and is
                // rejected with a toast instead of a request.
                String act = editName.getText().toString().trim();
                String pwd = editPass.getText().toString().trim();
                if(TextUtils.isEmpty(act) || TextUtils.isEmpty(pwd)){
                    FrenchToast.with(mActivity).showText("用户名、密码不允许为空");
                }else {
                    UserLogin(act, pwd);
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng only delivers the authorization result to umAuthListener when the activity result
        // is forwarded here.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // onComplete acts only for QQ; WeChat tokens are taken instead from the
            // ACTION_WEIXIN_AUTH message in handler. The check matches because onClick assigns
            // this same string literal.
            if (type == "QQ") {
                access_token = data.get("access_token");
                openid = data.get("openid");
                if (access_token != null && openid != null) {
                    mMaterialDialog = new MaterialDialog(mActivity)
                            .setMessage("登录中....");
                    mMaterialDialog.show();
                    auth2();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // No dialog has been opened yet on this path, so failure and cancel only show a toast.
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
            DebugLog.e("MYQQ"+t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
        }
    };

    public void ThirdLogin(SHARE_MEDIA platform) {
        // Authorization starts only when the platform's app is installed; otherwise a toast is
        // shown and nothing is sent.
        if (mShareAPI.isInstall(this, platform)) {
            mShareAPI.doOauthVerify(this, platform, umAuthListener);
        } else {
            FrenchToast.with(mActivity).showText("您未安装该应用！");
        }
    }

    /**
     * Sends type, openid and access_token; a reply with res 0 carries an act and pwd passed
     * straight to UserLogin, while any other res closes the dialog and shows the reply's msg.
     */
    public void auth2() {
        ApiUtils.getInstance().send(mActivity,
                24608,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        try {
                            String json = new String(responseBody, "utf-8");
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.getInt("res") == 0) {
                                String act = jsonObject.getString("act");
                                String pwd = jsonObject.getString("pwd");
                                UserLogin(act, pwd);
                            } else {
                                if (mMaterialDialog != null) mMaterialDialog.dismiss();
                                FrenchToast.with(mActivity).showText(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            // A body that is not valid JSON or lacks res, act or pwd lands here
                            // and closes the dialog without a message.
                            if (mMaterialDialog != null) mMaterialDialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Decoding the body is wrapped so that a throw there still leaves the
                        // dismiss below reachable.
                        try {
                            String json = new String(responseBody, "utf-8");
                            DebugLog.e(json + error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mMaterialDialog != null) mMaterialDialog.dismiss();
                    }
                },null, type, openid,access_token);
    }

    /**
     * Sends act and pwd. On res 0 it stores the login flag, id, name, session, optional stock and
     * the whole model as JSON, posts three events and finishes. Any other res closes the dialog
     * and shows msg.
     */
    public void UserLogin(String act, String pwd) {
        ApiUtils.getInstance().send(mActivity,
                24600,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        try {
                            // The body is parsed twice: first as ResultModel to read res and msg,
                            // then as UserLoginModel for the user details once res is 0.
                            ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, new String(responseBody, "utf-8"));
                            if (resultModel.getRes() == 0) {
                                Remember.putBoolean("isUser",true);
                                UserLoginModel userLoginModel = ApiUtils.parserJsontoT(UserLoginModel.class,
                                        new String(responseBody, "utf-8"));
                                Remember.putString("userId",userLoginModel.getId());
                                Remember.putString("userName",userLoginModel.getName());
                                Remember.putString("sessionId",userLoginModel.getSession());
                                // stock is written only when the reply has a non-empty value, so a
                                // missing or empty stock leaves any stored one in place.
                                if(userLoginModel.getStock()!=null&&userLoginModel.getStock().length()>0){
                                    Remember.putString("stock",userLoginModel.getStock());
                                }
                                StockData.loadData(mActivity);
                                Remember.putString("userlogin", ApiUtils.Object2Json(userLoginModel));
                                DebugLog.e("UserLogin"+Remember.getString("userlogin", ""));
                                BaseApp.UserClient.close();
                                // The three events are posted only after all the Remember writes
                                // above, so handlers of them run after the new user data is
                                // stored.
                                EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_GET_USER_INFO, null, "UPDATE");
                                EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_USER_LOGIN_SUCCESS, null, "UPDATE");
                                EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_SWITCH_USER, null, "");
                                // The dialog is not dismissed on this path; finishing the activity
                                // leads to onDestroy, which closes it.
                                LoginActivity.this.finish();
                                // When the starting intent has the extra againLogin equal to
                                // "againLogin", MainActivity is started as well; startActivity
                                // still works after finish because the activity is not yet
                                // destroyed.
                                if(getIntent().getStringExtra("againLogin")!=null&&getIntent().getStringExtra("againLogin").equals("againLogin"))
                                {
                                    Intent intent = new Intent(mActivity, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                if (mMaterialDialog != null) mMaterialDialog.dismiss();
                                FrenchToast.with(mActivity).showText(resultModel.getMsg());
                            }
                        } catch (Exception e) {
                            // A parse error on a success reply is only printed; a dialog left open
                            // is closed later in onDestroy.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        try {
                            String json = new String(responseBody, "utf-8");
                            DebugLog.e(json + error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mMaterialDialog != null) mMaterialDialog.dismiss();
                    }
                },null, act, pwd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing from a third-party login so it does not outlive the
        // activity.
        if (mMaterialDialog!=null) {
            mMaterialDialog.dismiss();
        }
    }
}
