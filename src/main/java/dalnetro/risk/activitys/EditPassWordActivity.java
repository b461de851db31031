/*
 * Lets the user change their password. initLayout sets the title, the back action and a submit
 * handler that checks the three inputs. Only when every check passes does editPass send the old
 * and new passwords. On a success result the new password is stored under the key pwd through
 * Remember and the screen closes.
 */
package dalnetro.risk.activitys;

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
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.ClearableEditText;

public class EditPassWordActivity extends BaseActivity {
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
    @Bind(R.id.edit_old_pass)
    ClearableEditText editOldPass;
    @Bind(R.id.layout_line2)
    View layoutLine2;
    @Bind(R.id.tv_nackname)
    TextView tvNackname;
    @Bind(R.id.edit_new_pass)
    ClearableEditText editNewPass;
    @Bind(R.id.layout_line3)
    View layoutLine3;
    @Bind(R.id.tv_pass)
    TextView tvPass;
    @Bind(R.id.edit_pass_again)
    ClearableEditText editPassAgain;
    @Bind(R.id.btn_register)
    Button btnRegister;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_editpass;
    }

    @Override
    protected void initLayout() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("修改密码");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Checks run in order and stop at the first failure: empty old password, empty new
              // password, empty confirmation, then mismatch. TextUtils.isEmpty accepts spaces, so
              // "  " passes. For example, a new password of abc confirmed as abd passes the
              // emptiness checks and fails the equality check.
              if(TextUtils.isEmpty(editOldPass.getText().toString())){
                  FrenchToast.with(mActivity).showText("请输入旧密码");
              }else if(TextUtils.isEmpty(editNewPass.getText().toString())){
                  FrenchToast.with(mActivity).showText("请先输入新密码");
              }else if(TextUtils.isEmpty(editPassAgain.getText().toString())){
                  FrenchToast.with(mActivity).showText("请确认新密码");
              }else if (!TextUtils.equals(editPassAgain.getText().toString(),editNewPass.getText().toString())){
                  FrenchToast.with(mActivity).showText("您两次输入的密码不一致，请重新输入");
              }else {
                  editPass();
              }
            }
        });
    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }
    public void editPass() {
        // Both passwords are read when the request is built. On success the new password is read
        // again from editNewPass, so any edit made while the request is pending is what gets
        // stored.
        ApiUtils.getInstance().send(mActivity, 24672, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String json = new String(responseBody, "utf-8");
                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, json);
                    // A res of 0 means success. Any other value shows the server's message and
                    // keeps the form open for another attempt.
                    if (resultModel.getRes() == 0) {
                        Remember.putString("pwd", editNewPass.getText().toString());
                        FrenchToast.with(mActivity).showText("修改密码成功");
                        finish();
                    } else {
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network failures show nothing and leave the form unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        }, null, editOldPass.getText().toString(), editNewPass.getText().toString());
    }
}
