/*
 * Lets the user bind a phone number to the account with an SMS code. initLayout shows one of two
 * panels: if the number stored under the act key passes AppUtil.ruleValidate, it shows a masked
 * copy and a change button; otherwise it shows the entry form. The form requests a code through
 * ApiUtils, which on success starts a two-minute countdown on the code button. It then submits the
 * number, the code and the stored password; a successful bind stores the number under act and
 * closes the screen. onDestroy cancels the countdown kept in countDownTimer.
 */
package dalnetro.risk.activitys;

import android.os.CountDownTimer;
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

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {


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

    @Bind(R.id.layout_1)
    RelativeLayout layout1;

    @Bind(R.id.textView88)
    TextView textView88;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.change_phone)
    Button changePhone;
    @Bind(R.id.edit_phone)
    ClearableEditText editPhone;
    @Bind(R.id.btn_verify_code)
    Button btnVerifyCode;
    @Bind(R.id.layout_line2)
    View layoutLine2;
    @Bind(R.id.btn_register)
    Button btnRegister;
    @Bind(R.id.layout_2)
    LinearLayout layout2;
    @Bind(R.id.layout_line1)
    View layoutLine1;
    @Bind(R.id.textView2)
    TextView textView2;
    @Bind(R.id.textView21)
    TextView textView21;
    @Bind(R.id.edit_verify_code)
    ClearableEditText editVerifyCode;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_bindphone;
    }

    @Override
    protected void initLayout() {
        ivBack.setOnClickListener(this);
        tvTitle.setText("绑定手机号");

        if (AppUtil.ruleValidate(Remember.getString("act", ""))) {
            layout1.setVisibility(View.VISIBLE);
            // Masks the middle of the stored number, keeping characters 0 to 4 and 9 to 10; for
            // "12345678901" it shows "12345***01".
            tvPhone.setText(Remember.getString("act", "").substring(0, 5) + "***" + Remember.getString("act", "").substring(9, 11));
            // Only the stored-number panel wires the change button; on the other path it gets no
            // listener.
            changePhone.setOnClickListener(this);
        } else {
            layout2.setVisibility(View.VISIBLE);

        }
        btnVerifyCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);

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
            case R.id.change_phone:
                // Swaps to the entry form; nothing stored is cleared until a new bind succeeds.
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_verify_code://获取验证码
                String phoneNumber = editPhone.getText().toString();
                // Only a number AppUtil.ruleValidate accepts requests a code; otherwise a toast is
                // shown and nothing is sent.
                if (phoneNumber == null || !AppUtil.ruleValidate(phoneNumber)) {
                    FrenchToast.with(mActivity).showText("请输入正确的手机号！");
                    return;
                }
                getVerifyCode(editPhone.getText().toString());
                break;
            case R.id.btn_register://提交验证
                String phoneNumber1 = editPhone.getText().toString();
                String verify_code = editVerifyCode.getText().toString();
                // Sent as null with the bind request, along with the password read from Remember
                // under the pwd key.
                String nackname = null;
                String password = Remember.getString("pwd", "");
                // Only emptiness is checked here; the ruleValidate format check applies to the
                // code request, not to this submit.
                if (TextUtils.isEmpty(phoneNumber1)) {
                    FrenchToast.with(mActivity).showText("请输入手机号码");
                    return;
                }
                if (TextUtils.isEmpty(verify_code)) {
                    FrenchToast.with(mActivity).showText("请输入验证码");
                    return;
                }

                BindPhone(phoneNumber1, verify_code, nackname, password);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void getVerifyCode(String phonenumber) {

        // Sends request 24609 with the phone number as its argument. The reply body is parsed as a
        // ResultModel, where res 0 leads to the countdown and any other value shows the returned
        // message.
        ApiUtils.getInstance().send(mActivity, 24609, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, new String(bytes, "utf-8"));
                    if (resultModel.getRes() == 0) {
                        FrenchToast.with(mActivity).showText("验证码已发送");

                        btnVerifyCode.setBackgroundResource(R.drawable.verification_unavailable);
                        // Counts down 120000 ms in 1000 ms steps. Each tick keeps the button
                        // unclickable and shows whole seconds left, e.g. 119000 ms left shows 119;
                        // onFinish restores the background, clears the text and re-enables the
                        // button.
                        countDownTimer = new CountDownTimer(120000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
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
                    String strResponse = new String(bytes, "utf-8");
                    // Logs the body and the error; no message is shown to the user.
                    DebugLog.e(strResponse + throwable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, phonenumber);
    }

    public void BindPhone(final String phoneNumber, String verify_code, String nackname, String password) {

        // Sends request 24660 with the number, the code, the null nickname and the stored
        // password; res 0 is treated as bound.
        ApiUtils.getInstance().send(mActivity, 24660, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, new String(bytes, "utf-8"));
                    if (resultModel.getRes() == 0) {
                        // Storing the number under act makes the next opening of this screen show
                        // it masked in the first panel.
                        Remember.putString("act", phoneNumber);
                        FrenchToast.with(mActivity).showText("绑定手机号成功");
                        finish();
                    } else {
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        }, null, phoneNumber, verify_code, nackname, password);
    }


    /**
     * Set only after a code request succeeds, so it may still be null at onDestroy. Keeping it
     * lets onDestroy stop the countdown before further ticks update the button of a finished
     * activity.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
