/*
 * Lets the user enter name, phone, bank, card number and a password to set up or change withdrawal
 * details. initLogic reads a ResultModel and a password from the launching Intent. When the stored
 * details are complete it fills the form and labels the button for changing; otherwise it labels
 * it for submitting and sets flag to "-1". On a press the button checks the five fields, then
 * WithdrawalCertification posts them through ApiUtils.
 */
package dalnetro.risk.activitys;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import dalnetro.risk.R;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.ClearableEditText;

/**
 * 提现认证
 */
public class WithdrawalCertificationActivity extends BaseActivity {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_search)
    ImageView ivSearch;
    @Bind(R.id.iv_qa)
    ImageView ivQa;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.layout_nav)
    LinearLayout layoutNav;
    @Bind(R.id.textView2)
    TextView textView2;
    @Bind(R.id.edit_name)
    ClearableEditText editName;
    @Bind(R.id.layout_line2)
    View layoutLine2;
    @Bind(R.id.tv_nackname)
    TextView tvNackname;
    @Bind(R.id.edit_phone)
    ClearableEditText editPhone;
    @Bind(R.id.layout_line3)
    View layoutLine3;
    @Bind(R.id.tv_pass)
    TextView tvPass;
    @Bind(R.id.edit_bank)
    ClearableEditText editBank;
    @Bind(R.id.tv_4)
    TextView tv4;
    @Bind(R.id.edit_card)
    ClearableEditText editCard;
    @Bind(R.id.tv_5)
    TextView tv5;
    @Bind(R.id.edit_pass)
    ClearableEditText editPass;
    @Bind(R.id.btn_register)
    Button btnRegister;
    /**
     * flag is sent as the first request value: "1" when existing details are being changed, "-1"
     * when none are complete. pwd is the password passed in the launching Intent.
     */
    String flag = "1", pwd;
    ResultModel resultModel;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_withdrawalcertification;
    }

    /**
     * Sets up the back arrow, the title and the submit handler. The handler reads flag and pwd at
     * click time, so it sends whatever initLogic last stored there.
     */
    @Override
    protected void initLayout() {
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("提现认证");
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked top to bottom and only the first empty one is reported.
                // Nothing is sent until all five hold text.
                if (TextUtils.isEmpty(editName.getText().toString())) {
                    FrenchToast.with(mActivity).showText("请输入姓名");
                } else if (TextUtils.isEmpty(editPhone.getText().toString())) {
                    FrenchToast.with(mActivity).showText("请输入手机号");
                } else if (TextUtils.isEmpty(editBank.getText().toString())) {
                    FrenchToast.with(mActivity).showText("请输入银行");
                } else if (TextUtils.isEmpty(editCard.getText().toString())) {
                    FrenchToast.with(mActivity).showText("请输入银行卡号");
                } else if (TextUtils.isEmpty(editPass.getText().toString())) {
                    FrenchToast.with(mActivity).showText("请输入密码");
                } else {
                    // pwd from the Intent is passed as the old password and the edited password
                    // field as the new one.
                    WithdrawalCertification(flag, editName.getText().toString(),
                            editPhone.getText().toString(), editBank.getText().toString(), editCard.getText().toString(), pwd, editPass.getText().toString());
                }
            }
        });
    }

    @Override
    protected void initLogic() {
        pwd = getIntent().getStringExtra("pwd");
        resultModel = (ResultModel) getIntent().getSerializableExtra("resultModel");
        // Details count as incomplete when name or bank is empty or the account is null; the phone
        // is not checked. The Intent must carry a resultModel, since it is dereferenced here.
        if (TextUtils.isEmpty(resultModel.getName()) || TextUtils.isEmpty(resultModel.getBank()) || resultModel.getAccount() == null) {
            btnRegister.setText("提交");
            flag = "-1";
        } else {
            editName.setText(resultModel.getName());
            editPhone.setText(resultModel.getPhone());
            editBank.setText(resultModel.getBank());
            editCard.setText(resultModel.getAccount());
            btnRegister.setText("修改");
            flag = "1";
        }
        // The password field is prefilled in both branches. Submitting without editing it
        // therefore sends the same value as old and new password.
        editPass.setText(pwd);
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    public void WithdrawalCertification(String flag, String name, String phone, String bank, String card, String pwd, String newpwd) {
        // ApiUtils.send takes the values after the null in the order flag, bank, card, name,
        // phone, old password, new password. That order differs from this method's parameter
        // order.
        ApiUtils.getInstance().send(mActivity, 24673, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8 into a local ResultModel that shadows the
                    // field. res 0 shows a success toast and closes the screen, any other value
                    // shows the server's msg, and a body that fails to parse is only printed.
                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, new String(responseBody, "utf-8"));
                    if (resultModel.getRes() == 0) {
                        FrenchToast.with(mActivity).showText("认证成功");
                        finish();
                    } else {
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        }, null, flag, bank, card, name, phone, pwd, newpwd);
    }
}
