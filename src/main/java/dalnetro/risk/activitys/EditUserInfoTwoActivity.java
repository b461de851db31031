/*
 * Edits one profile field, either name or signature, chosen by the "falg" Intent extra sent from
 * EditUserInfoActivity. initLayout shows only the matching edit box and title, and the save button
 * sends that box's text through updateInfo. Once the server accepts it, login signs in again with
 * the stored act and pwd to fetch fresh user data and stores it. It then posts ACTION_EDIT_INFO
 * carrying the new value and ACTION_USER_LOGIN_SUCCESS before closing, so the first screen can
 * update its text.
 */
package dalnetro.risk.activitys;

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
import dalnetro.risk.models.UserLoginModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.views.ClearableEditText;

/**
 * 用户信息修改
 */
public class EditUserInfoTwoActivity extends BaseActivity {
    @Bind(R.id.iv_search)
    ImageView ivSearch;
    @Bind(R.id.iv_qa)
    ImageView ivQa;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_save)
    TextView tvSave;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.layout_nav)
    LinearLayout layoutNav;
    @Bind(R.id.edit_name)
    ClearableEditText editName;
    @Bind(R.id.edit_tip)
    ClearableEditText editTip;
    @Bind(R.id.btn_save)
    Button btnSave;
    /**
     * Holds "name" or "tip" from the Intent; it picks the visible box, the title, and which box is
     * read on save.
     */
    String falg;
    /**
     * Text last saved; login posts it back in ACTION_EDIT_INFO.
     */
    String value;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_edituserinfotwo;
    }

    @Override
    protected void initLayout() {
        falg=getIntent().getStringExtra("falg");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A falg other than "name" or "tip" makes neither box visible and sets no title here.
        if(falg.equals("name")){
            editName.setVisibility(View.VISIBLE);
            tvTitle.setText("修改姓名");
        }else if(falg.equals("tip")){
            editTip.setVisibility(View.VISIBLE);
            tvTitle.setText("修改签名");
        }
    }

    @Override
    protected void initLogic() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box sends an empty string, because nothing checks the text before the
                // request.
                if(falg.equals("name")){
                    value=editName.getText().toString();
                }else if(falg.equals("tip")){
                    value=editTip.getText().toString();
                }
                updateInfo(falg,value);
            }
        });
    }

    /**
     * This screen handles no events.
     */
    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    /**
     * Makes the same call as the avatar upload in EditUserInfoActivity, passing the field name and
     * text. res 0 triggers login to refresh the cached user, any other res shows the server
     * message, and a failure is only logged.
     */
    public void updateInfo(final String flag,final String value){
        ApiUtils.getInstance().send(mActivity, 24675, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    ResultModel resultModel = ApiUtils.getInstance().parserJsontoT(ResultModel.class, new String(bytes, "utf-8"));
                    if (resultModel.getRes() == 0) {
                        login();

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
                    DebugLog.e(new String(bytes, "utf-8") + throwable.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },null,flag,value);
    }
    /**
     * Re-login refreshes the stored user record after the change. On res 0 it overwrites userId,
     * userName, sessionId and the full JSON under "userlogin", which EditUserInfoActivity.initUI
     * reads. stock is written only when non-null, so an absent stock keeps the old stored value. A
     * non-zero res or a failure leaves the screen open without a message.
     */
    public void login() {
        String act = Remember.getString("act", "");
        String pwd = Remember.getString("pwd", "");
        ApiUtils.getInstance().send(mActivity, 24600, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String resultString = new String(bytes, "utf-8");
                    UserLoginModel userLoginModel = ApiUtils.getInstance().parserJsontoT(UserLoginModel.class, resultString);
                    if (userLoginModel.getRes() == 0) {
                        Remember.putString("userId", userLoginModel.getId());
                        Remember.putString("userName", userLoginModel.getName());
                        Remember.putString("sessionId", userLoginModel.getSession());
                        if (userLoginModel.getStock() != null) {
                            Remember.putString("stock", userLoginModel.getStock());
                        }
                        Remember.putString("userlogin", ApiUtils.getInstance().Object2Json(userLoginModel));
                        // Posted before finish so the first screen's handler sets the new text
                        // from value.
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_EDIT_INFO, null, value);
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_USER_LOGIN_SUCCESS, null, "UPDATE");
                        finish();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        }, null, act, pwd);
    }

}
