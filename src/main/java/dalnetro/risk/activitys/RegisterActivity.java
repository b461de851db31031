/*
 * Drives a sign-up screen that collects phone number, verification code, nickname and password,
 * requests a verification code from the server and submits the registration. initLayout wires the
 * five clickable views to the single onClick, which dispatches by view id. getVerifyCode sends the
 * code request, and a successful reply starts a 120-second countdown on the code button. That
 * countdown is kept in countDownTimer so onDestroy can cancel it. Register submits the form and,
 * on success, posts an auto-login event carrying the credentials and closes the screen.
 */
package dalnetro.risk.activitys;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.utils.jsapi.WebViewActivity;
import dalnetro.risk.views.ClearableEditText;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.edit_phone)
    ClearableEditText editPhone;
    @Bind(R.id.btn_verify_code)
    Button btnVerifyCode;
    @Bind(R.id.layout_line1)
    View layoutLine1;
    @Bind(R.id.imageView2)
    ImageView imageView2;
    @Bind(R.id.textView2)
    TextView textView2;
    @Bind(R.id.edit_verify_code)
    ClearableEditText editVerifyCode;
    @Bind(R.id.layout_line2)
    View layoutLine2;
    @Bind(R.id.iv_nackname)
    ImageView ivNackname;
    @Bind(R.id.tv_nackname)
    TextView tvNackname;
    @Bind(R.id.edit_nackname)
    ClearableEditText editNackname;
    @Bind(R.id.layout_line3)
    View layoutLine3;
    @Bind(R.id.iv_pass)
    ImageView ivPass;
    @Bind(R.id.tv_pass)
    TextView tvPass;
    @Bind(R.id.edit_pass)
    ClearableEditText editPass;
    @Bind(R.id.checkbox)
    ImageView checkbox;
    @Bind(R.id.tv_agreement)
    TextView tvAgreement;
    @Bind(R.id.btn_register)
    Button btnRegister;
    /**
     * Mirrors the agreement checkbox. It starts true, so registering is allowed without touching
     * the checkbox, and each tap flips it.
     */
    boolean selected=true;
    /**
     * Holds the number read when the code button was last tapped. Register works from its own
     * parameter, not this field.
     */
    String phoneNumber;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_register;
    }
    @Override
    protected void initLayout() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("注册");

        ivBack.setOnClickListener(this);
        btnVerifyCode.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        checkbox.setOnClickListener(this);
    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.checkbox:
                // Example: selected is true, a tap sets it false and shows the unselected
                // drawable, and btn_register is then refused until another tap restores it.
                if(selected){
                    selected=false;
                    checkbox.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_unselect));
                }else {
                    selected=true;
                    checkbox.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_select));
                }
                break;
            case R.id.btn_verify_code:
                phoneNumber=editPhone.getText().toString();
                // AppUtil.ruleValidate decides whether the number is acceptable. On rejection only
                // a toast is shown and no request is sent.
                if(phoneNumber==null||!AppUtil.ruleValidate(phoneNumber)){
                    FrenchToast.with(mActivity).showText("请输入正确的手机号！");
                }else {
                    getVerifyCode(editPhone.getText().toString());
                }
                break;
            case R.id.btn_register:
                String phone=editPhone.getText().toString();
                String verify_code=editVerifyCode.getText().toString();
                String nackname=editNackname.getText().toString();
                String password=editPass.getText().toString();
                // The empty-field check runs before the agreement check, so a blank field is
                // reported even when the agreement is also unticked.
                if(TextUtils.isEmpty(phone)||TextUtils.isEmpty(verify_code)||TextUtils.isEmpty(nackname)||TextUtils.isEmpty(password)){
                    FrenchToast.with(mActivity).showText("内容不允许为空");
                }else {
                    if(!selected){
                        FrenchToast.with(mActivity).showText("请先阅读《股票高手用户协议》");
                    }else {
                        Register(phone, verify_code, nackname, password);
                    }
                }
                break;
            case R.id.tv_agreement:
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                // The agreement page is BaseApp.BASE_URL followed by "/user.html", handed to
                // WebViewActivity together with a title extra.
                intent.putExtra("url", BaseApp.BASE_URL + "/user.html");
                mActivity.startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public void getVerifyCode(String phonenumber) {
        // The numeric request code and the trailing arguments (null, then the phone number) are
        // passed through to ApiUtils.send unchanged.
        ApiUtils.getInstance().send(mActivity, 24609, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String jsonstring = new String(bytes, "utf-8");
                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, jsonstring);
                    // A res of 0 means the request was accepted. Any other value shows the
                    // server's msg and leaves the button untouched.
                    if (resultModel.getRes() == 0) {
                        FrenchToast.with(mActivity).showText("验证码已发送");
                        btnVerifyCode.setBackgroundResource(R.drawable.verification_unavailable);
                        // The timer runs 120000 ms with 1000 ms ticks. Each tick shows the
                        // remaining time in whole seconds by integer division, e.g. 119400 ms
                        // becomes 119, so the label counts down from about 120.
                        countDownTimer= new CountDownTimer(120000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Clickability is switched off on every tick. onFinish restores it
                                // along with the available background and an empty label.
                                btnVerifyCode.setClickable(false);
                                btnVerifyCode.setText(String.format(getString(R.string.sms_waiting_seconds), millisUntilFinished / 1000 + ""));
                            }

                            @Override
                            public void onFinish() {
                                btnVerifyCode.setBackgroundResource(R.drawable.verification_available);
                                btnVerifyCode.setText("");
                                btnVerifyCode.setClickable(true);
                            }
                        }.start();
                    } else {
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                try {
                    String errorString = new String(bytes, "utf-8");
                    // A failed code request is only logged; no toast is shown.
                    DebugLog.e(errorString + throwable);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, null, phonenumber);
    }
    /**
     * The phone number and password are final because the anonymous handler reads them when the
     * reply arrives.
     */
    public void Register(final String phoneNumber, String verify_code, String nackname, final String password){
        ApiUtils.getInstance().send(mActivity, 24660, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try{
                    String jsonstring=new String(bytes,"utf-8");
                    ResultModel resultModel=ApiUtils.parserJsontoT(ResultModel.class, jsonstring);
                    if(resultModel.getRes()==0){
                        // The phone number and password are joined as "phone,password" into one
                        // string, posted under ACTION_AUTO_LOGIN, and the screen then closes.
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_AUTO_LOGIN, null, phoneNumber+","+password);
                        finish();
                    }else if(resultModel.getRes()==-1){
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                    }

                }catch (Exception e){}
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A transport failure logs the status code and throwable, then shows a generic
                // try-again toast.
                DebugLog.e("register failed: " + i + " " + throwable);
                FrenchToast.with(mActivity).showText("注册失败，请稍后重试");
            }
        }, null, phoneNumber, verify_code, nackname, password);
    }
    /**
     * Assigned only after a successful code request, so it stays null until then, which is why
     * onDestroy checks for null.
     */
    CountDownTimer countDownTimer;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating btnVerifyCode after the activity is
        // destroyed.
        if(countDownTimer != null)
            countDownTimer.cancel();
    }
}
