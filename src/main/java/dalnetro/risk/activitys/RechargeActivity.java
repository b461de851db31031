/*
 * Runs the withdrawal screen. Setup wires three click targets: the back button, the subtitle that
 * opens the history screen, and the submit button. It then fills the password field from the
 * launching Intent and requests the current withdrawal status. The status response is parsed and
 * sent as a message to a Handler, which shows the latest application's state and the withdrawable
 * amount, or else the server's message. Submit checks that amount and password are both non-empty
 * before sending them. A success result shows a toast and closes the screen.
 */
package dalnetro.risk.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import dalnetro.risk.R;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.ClearableEditText;

/**
 * 提现页面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    //返回按钮
    @Bind(R.id.iv_back)
    ImageView ivBack;
    //标题
    @Bind(R.id.tv_title)
    TextView tvTitle;
    //副标题
    @Bind(R.id.tv_subtitle)
    TextView tvSubtitle;
    //帮助
    @Bind(R.id.iv_qa)
    ImageView ivQa;
    //导航栏
    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;
    //当前状态
    @Bind(R.id.tv_status)
    TextView tvStatus;
    @Bind(R.id.textView2)
    TextView textView2;
    //输入单位
    @Bind(R.id.textView89)
    TextView textView89;
    //可提现金额
    @Bind(R.id.textView91)
    TextView tv_money;
    //提现密码
    @Bind(R.id.tv_pass)
    TextView tvPass;
    //密码输入框
    @Bind(R.id.edit_pass)
    ClearableEditText editPass;
    //提示性标题
    @Bind(R.id.tv_tip)
    TextView tvTip;
    //提交按钮
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    //提现金额输入框
    @Bind(R.id.edit_verify_code)
    ClearableEditText editmoney;
    /**
     * Holds the most recent status response, stored by handler case 1. It stays null until the
     * first response has been parsed.
     */
    RechargeStatusModel rechargeStatusModel;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_recharge;
    }

    /**
     * The password taken from the "pwd" Intent extra. It is null when the extra is absent.
     * ApplyRecharge's parameter of the same name shadows it.
     */
    String pwd;

    @Override
    protected void initLayout() {

        ivBack.setOnClickListener(this);
        tvTitle.setText("提现");
        tvSubtitle.setVisibility(View.VISIBLE);
        tvSubtitle.setText("提现流水");
        tvSubtitle.setOnClickListener(this);

        // Html.fromHtml turns the font tags into spans, so the rule figures are drawn in red
        // inside the plain tip text.
        tvTip.setText(Html.fromHtml("提现规则：<font color='#ff4b52'>T+15</font> ,为了保障跟随者的利益,所有收入的金币均为<font color='#ff4b52'>15</font>天之后可发起提现。"));

        tvSubmit.setOnClickListener(this);
    }

    @Override
    protected void initLogic() {
        // If the extra is missing, setText(null) leaves the field empty. The submit check then
        // stops on the empty password.
        pwd = getIntent().getStringExtra("pwd");
        editPass.setText(pwd);
        //调用获取提现的状态
        getRechargeStatus();
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }


    @Override
    public void onClick(View v) {
        // Only these three views register this activity as their listener, so other ids never
        // reach this switch.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_subtitle:
                startActivity(new Intent(mActivity, RechargeHistory.class));
                break;
            case R.id.tv_submit:
                // Only emptiness is checked here, and the amount is checked first: if both fields
                // are empty, only the amount message is shown. The amount text is sent as typed;
                // it is not parsed into a number.
                if (TextUtils.isEmpty(editmoney.getText().toString())) {
                    FrenchToast.with(mActivity).showText("提现金额不允许为空");
                } else if (TextUtils.isEmpty(editPass.getText().toString())) {
                    FrenchToast.with(mActivity).showText("提现密码不允许为空");
                } else {
                    //申请提现
                    ApplyRecharge(editmoney.getText().toString(), editPass.getText().toString());
                }
                break;
        }
    }

    /**
     * Receives the parsed status from getRechargeStatus as a message with what equal to 1. The
     * view updates happen here, in handleMessage, rather than inside the HTTP callback.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // Only what equal to 1 is handled; messages with any other value are ignored.
                case 1:
                    rechargeStatusModel = (RechargeStatusModel) msg.obj;
                    DebugLog.e("RechargeStatusModel" + rechargeStatusModel.toString());
                    // A res of 0 is treated as success. Any other value shows the server's msg and
                    // leaves the status and amount views unchanged.
                    if (rechargeStatusModel.getRes() == 0) {
                        // Status codes map to labels as follows: 0 applied, -1 cancelled, 1
                        // processing, 2 completed. Any other code leaves the previous status text
                        // in place.
                        if (rechargeStatusModel.getApply().getStatus() == 0) {
                            tvStatus.setText("目前状态：申请");
                        } else if (rechargeStatusModel.getApply().getStatus() == -1) {
                            tvStatus.setText("目前状态：已取消");
                        } else if (rechargeStatusModel.getApply().getStatus() == 1) {
                            tvStatus.setText("目前状态：处理中");
                        } else if (rechargeStatusModel.getApply().getStatus() == 2) {
                            tvStatus.setText("目前状态：已完成");
                        }
                        // Adding "" makes the int a String, for example 150 becomes "150". Passing
                        // the int directly would select TextView.setText(int), which treats the
                        // value as a string resource id.
                        tv_money.setText(rechargeStatusModel.getValid() + "");
                    } else {
                        FrenchToast.with(mActivity).showText(rechargeStatusModel.getMsg());
                    }
                    break;
            }
        }
    };

    //获取提现的状态
    public void getRechargeStatus() {

        // Sends the status request with code 24678 and no extra arguments. The response is handled
        // by the callback below.
        ApiUtils.getInstance().send(mActivity, 24678,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            Message message = new Message();
                            message.what = 1;
                            // The body is decoded as UTF-8 and parsed into RechargeStatusModel
                            // before it is handed to the Handler.
                            message.obj = ApiUtils.parserJsontoT(RechargeStatusModel.class, new String(responseBody, "utf-8"));
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Request failures are ignored, with no feedback to the user.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                }, null);
    }

    //申请提现
    public void ApplyRecharge(String coin, String pwd) {

        // Sends the application with code 24679, passing the amount and password strings as
        // trailing arguments.
        ApiUtils.getInstance().send(mActivity, 24679,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {

                            // The reply is parsed as a generic ResultModel, and only res and msg
                            // are read from it.
                            ResultModel resultModel =ApiUtils.parserJsontoT(ResultModel.class,new String(responseBody, "utf-8"));
                            if (resultModel.getRes()==0){
                                FrenchToast.with(mActivity).showText("提现申请成功");
                                // On success the screen closes, so the user returns to the
                                // previous screen.
                                finish();
                            }else {
                                FrenchToast.with(mActivity).showText(resultModel.getMsg());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                }, null, coin, pwd);
    }

    /**
     * The shape of the status response. res is the result code, valid is the amount shown as
     * withdrawable, and apply is the latest application. total is parsed but not shown on this
     * screen.
     */
    public class RechargeStatusModel {

        private String msg;
        private int res;
        private int total;
        private int valid;
        private Applay apply;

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

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getValid() {
            return valid;
        }

        public void setValid(int valid) {
            this.valid = valid;
        }

        public Applay getApply() {
            return apply;
        }

        public void setApply(Applay apply) {
            this.apply = apply;
        }

        @Override
        public String toString() {
            return "RechargeStatusModel{" +
                    "res=" + res +
                    ", total=" + total +
                    ", valid=" + valid +
                    ", apply=" + apply +
                    ", msg='" + msg + '\'' +
                    '}';
        }

        /**
         * Holds the latest application. Only status is used for display; coin and the two times
         * appear only in toString.
         */
        public class Applay {
            private int coin;
            private int status;
            private long time1;
            private long time2;

            public int getCoin() {
                return coin;
            }

            public void setCoin(int coin) {
                this.coin = coin;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public long getTime1() {
                return time1;
            }

            public void setTime1(long time1) {
                this.time1 = time1;
            }

            public long getTime2() {
                return time2;
            }

            public void setTime2(long time2) {
                this.time2 = time2;
            }

            @Override
            public String toString() {
                return "Applay{" +
                        "coin=" + coin +
                        ", status=" + status +
                        ", time1=" + time1 +
                        ", time2=" + time2 +
                        '}';
            }
        }
    }

}
