/*
 * Password recovery by phone: the user enters a number, requests a verification code, then submits
 * the number with the code. onClick checks the input and dispatches to getVerifyCode or BindPhone.
 * Each of these sends a request through ApiUtils, decodes the response as UTF-8 and parses it into
 * a ResultModel, where res 0 takes the success branch and any other value shows the server's
 * message. A successful code request starts a countdown held in countDownTimer, which onDestroy
 * cancels. A successful submit shows a notice and closes the screen two seconds later.
 */
package dalnetro.risk.activitys;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import dalnetro.risk.R;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.ClearableEditText;

/**
 * 忘记密码
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_subtitle)
    TextView tvSubtitle;
    @Bind(R.id.iv_qa)
    ImageView ivQa;
    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;
    @Bind(R.id.textView21)
    TextView textView21;
    @Bind(R.id.edit_phone)
    ClearableEditText editPhone;
    @Bind(R.id.btn_verify_code)
    Button btnVerifyCode;
    @Bind(R.id.layout_line1)
    View layoutLine1;
    @Bind(R.id.textView2)
    TextView textView2;
    @Bind(R.id.edit_verify_code)
    ClearableEditText editVerifyCode;
    @Bind(R.id.layout_line2)
    View layoutLine2;
    @Bind(R.id.btn_register)
    Button btnRegister;
    @Bind(R.id.layout_2)
    LinearLayout layout2;
    /**
     * Null until the first successful code request; each success stores the newly started timer
     * here so onDestroy can cancel it.
     */
    CountDownTimer countDownTimer;

    @Override
    protected int getContentViewLayoutId() {
        // Every id bound above must exist in this layout, since the generated binder requires each
        // view.
        return R.layout.activity_forgotpassword;
    }

    @Override
    protected void initLayout() {
        // The three clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        ivBack.setOnClickListener(this);
        btnVerifyCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvTitle.setText("找回密码");
    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_verify_code:
                final String phoneNumber = editPhone.getText().toString();
                // A number failing AppUtil.ruleValidate gets a toast and an early return, so no
                // request is sent.
                if (phoneNumber == null || !AppUtil.ruleValidate(phoneNumber)) {
                    FrenchToast.with(mActivity).showText("请输入正确的手机号！");
                    return;
                }
                getVerifyCode(editPhone.getText().toString());
                break;
            // This branch only checks that both fields are non-empty, phone first. With both
            // fields empty only the phone prompt appears, and the number is not passed through
            // ruleValidate here.
            case R.id.btn_register:
                final String phoneNumber1 = editPhone.getText().toString();
                final String verify_code = editVerifyCode.getText().toString();
                Remember.getString("pwd", "");
                if (TextUtils.isEmpty(phoneNumber1)) {
                    FrenchToast.with(mActivity).showText("请输入手机号码");
                } else if (TextUtils.isEmpty(verify_code)) {
                    FrenchToast.with(mActivity).showText("请输入验证码");
                } else {
                    BindPhone(phoneNumber1, verify_code);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description 获取验证码
     */
    public void getVerifyCode(String phonenumber) {
        // The number and trailing arguments go to ApiUtils unchanged; the handler's callbacks
        // receive the raw response bytes.
        ApiUtils.getInstance().send(mActivity, 24609, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, new String(responseBody, "utf-8"));
                    if (resultModel.getRes() == 0) {
                        FrenchToast.with(mActivity).showText("验证码已发送");
                        btnVerifyCode.setBackgroundResource(R.drawable.verification_unavailable);
                        // Runs for 120000 ms and ticks every 1000 ms. The button shows the whole
                        // seconds left by integer division, for example 119999 ms remaining
                        // displays 119.
                        countDownTimer = new CountDownTimer(120000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Clickability is cleared on every tick, so repeat requests stay
                                // blocked until onFinish re-enables the button.
                                btnVerifyCode.setClickable(false);
                                btnVerifyCode.setText(String.format(getString(R.string.sms_waiting_seconds), (millisUntilFinished / 1000) + ""));
                            }

                            @Override
                            public void onFinish() {
                                // Restores the available background, empties the countdown text
                                // and makes the button clickable again.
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // The response body and the error are logged together; nothing is shown to the
                    // user on failure.
                    String aa = new String(responseBody, "utf-8");
                    DebugLog.e(aa + error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, phonenumber);
    }


    /**
     * 更改密码
     */
    public void BindPhone(String phoneNumber, String verify_code) {
        // Sends the phone number and verification code through the same ApiUtils path as the code
        // request.
        ApiUtils.getInstance().send(mActivity, 24693, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    Class<ResultModel> result = ResultModel.class;
                    String result2 = new String(bytes, "utf-8");
                    ResultModel resultModel = ApiUtils.parserJsontoT(result, result2);
                    if (resultModel.getRes() == 0) {
                        // The Handler posts to the looper of the thread running this callback.
                        // After 2000 ms it shows the notice that the new password was sent by SMS
                        // and then closes the screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FrenchToast.with(mActivity).showText("新密码已发送到您的手机，注意查收");
                                finish();
                            }
                        }, 2000);
                    } else {
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failed requests produce no message or log on this path.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        }, null, phoneNumber, verify_code);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops later onTick and onFinish calls from touching the button
        // after the activity is destroyed. The null check covers screens where no code was ever
        // sent successfully.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
