/*
 * Shows the user's coin balance and leads to coin history, withdrawal and a password-gated
 * recharge flow. After layout setup, initLogic fetches the balance through ApiUtils. The network
 * callback parses the reply and posts it to a Handler, which updates the coin field and the
 * balance text. Tapping recharge opens a full-screen password dialog if the stored user name
 * parses with a second part. Submitting a non-empty password sends it for verification, and the
 * reply decides whether the user goes to certification or to recharge. The dialog field is shared
 * between those steps, so the verification reply dismisses the dialog that ActionCertification
 * created.
 */
package dalnetro.risk.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import dalnetro.risk.R;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.ClearableEditText;

public class PayAccountActivity extends BaseActivity implements View.OnClickListener {

    //nav
    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_subtitle)
    TextView tvIncome;

    @Bind(R.id.tv_coin)
    TextView tvCoin;

    @Bind(R.id.btn_embody)
    Button btnEmbody;
    @Bind(R.id.btn_recharge)
    Button btnRecharge;

    /**
     * Holds the last parsed balance reply. Each message with what 1 overwrites it.
     */
    ResultModel resultModel;
    Dialog dialog;

    /**
     * Created with the no-argument constructor when the activity is built, so handleMessage runs
     * on that thread's Looper. The network callback posts here instead of touching views itself.
     * Only what 1 is acted on; any other value passes through the switch with no change.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    resultModel = (ResultModel) msg.obj;
                    // A res of 0 marks success. Any other res leaves the coin field and the shown
                    // text at their previous values.
                    if (resultModel.getRes() == 0) {
                        coin=resultModel.getCoin();
                        // Joining a double with an empty string shows its Java form, so a balance
                        // of 12 appears as 12.0.
                        tvCoin.setText(resultModel.getCoin() + "");
                    }
                    break;
            }
        }
    };

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_payaccount;
    }

    @Override
    protected void initLayout() {
        ivBack.setOnClickListener(this);
        btnRecharge.setOnClickListener(this);
        btnEmbody.setOnClickListener(this);
        tvTitle.setText("我的金币");
        // The subtitle slot is made visible and clickable here, and its taps reach onClick under
        // the id tv_subtitle.
        tvIncome.setVisibility(View.VISIBLE);
        tvIncome.setText("金币流水");
        tvIncome.setOnClickListener(this);
    }

    /**
     * Balance from the most recent successful fetch. It stays 0.0 until one arrives.
     */
    double coin;
    @Override
    protected void initLogic() {
        getCoin();
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    /**
     * Shape that the balance JSON is parsed into: res is the status checked by the handler, msg
     * the server text and coin the balance.
     */
    public class ResultModel {
        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getRes() {
            return res;
        }

        public void setRes(int res) {
            this.res = res;
        }

        public double getCoin() {
            return coin;
        }

        public void setCoin(double coin) {
            this.coin = coin;
        }

        public double coin;
        public String msg;
        public int res;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_subtitle:
                startActivity(new Intent(mActivity, PaymentDetailsActivity.class));
                break;
            case R.id.btn_embody:
                startActivity(new Intent(mActivity, CoinEmbodyActivity.class));
                break;
            case R.id.btn_recharge:
                // The stored user name defaults to an empty string. Recharge continues only when
                // AppUtil.parseUserName returns a non-null second element; otherwise the
                // recharge_tip string is toasted.
                String userName = Remember.getString("userName", "");
                if (AppUtil.parseUserName(userName)[1] != null) {
                    ActionCertification();
                }else{
                    FrenchToast.with(mActivity).showText(getString(R.string.recharge_tip));
                }
                break;

        }
    }

    //获取金币
    public void getCoin() {
        // The reply body is decoded as UTF-8 and parsed on the callback's thread, and only the
        // parsed object is passed to the handler. If decoding or parsing throws, the exception is
        // printed and no message is sent, so the balance display stays as it was.
        ApiUtils.getInstance().send(mActivity, 24626, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = null;
                try {
                    json = new String(responseBody, "utf-8");

                    Message message = new Message();
                    message.what = 1;
                    message.obj = ApiUtils.getInstance().parserJsontoT(ResultModel.class, json);

                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                handler.sendEmptyMessage(-1);
            }
        }, null);
    }

    //获取提现认证
    public void ActionCertification() {
        // Each call builds a fresh dialog and stores it in the shared field, replacing any earlier
        // reference. GetWithdrawalCertification later dismisses whatever this field holds.
        dialog = new Dialog(mActivity, R.style.dialog);
        dialog.setContentView(R.layout.layout_tixian);
        final ClearableEditText password = (ClearableEditText) dialog.findViewById(R.id.edit_pass);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tv_submit);
        RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.dialog_layout);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Sized to fill the window so the dialog_layout root spans the screen. Its click listener
        // below closes the dialog.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();

        //点击dialog外侧关闭
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a prompt instead of sending a request.
                if (!TextUtils.isEmpty(password.getText().toString())) {
                    GetWithdrawalCertification(password.getText().toString());
                } else {
                    FrenchToast.with(mActivity).showText("请先输入提现密码");
                }
            }
        });

    }

    //提现认证
    public void GetWithdrawalCertification(final String pwd) {

        // The password is passed to ApiUtils after the null argument. It is also captured as pwd
        // so the next screen receives it.
        ApiUtils.getInstance().send(mActivity, 24674, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String json = new String(responseBody, "utf-8");
                            dalnetro.risk.models.ResultModel resultModel = ApiUtils.getInstance().parserJsontoT(dalnetro.risk.models.ResultModel.class, json);
                            if (resultModel.getRes() == 0) {
                                // If the name or bank is empty, or the account is null, the user
                                // goes to WithdrawalCertificationActivity with the parsed reply
                                // and the password. Only when all three are present does the flow
                                // go straight to RechargeActivity.
                                if (TextUtils.isEmpty(resultModel.getName()) || TextUtils.isEmpty(resultModel.getBank()) || resultModel.getAccount() == null) {
                                    Intent intentedit = new Intent(mActivity, WithdrawalCertificationActivity.class);
                                    intentedit.putExtra("resultModel", resultModel);
                                    intentedit.putExtra("pwd", pwd);
                                    startActivity(intentedit);
                                } else {
                                    Intent intent = new Intent(mActivity, RechargeActivity.class);
                                    intent.putExtra("pwd", pwd);
                                    startActivity(intent);
                                }
                                // The dialog closes only on res 0. On any other res it stays open
                                // and the server's message is toasted, so the user can try again.
                                dialog.dismiss();
                            } else {
                                FrenchToast.with(mActivity).showText(resultModel.getMsg());
                            }

                        } catch (Exception eee) {

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                }, null,
                pwd
        );
    }

}
