/*
 * User search screen. Each non-empty edit sends request 24662 through `ApiUtils` with the typed
 * text. Gson parses the UTF-8 reply into a list of `UserModel`, which goes to the handler as
 * message 291. The handler either shows the list through a new `UserAdapter` or hides it and shows
 * the no-data layout. Tapping a row opens `UserDeatilsActivity` with that user's id and flag 0.
 */
package dalnetro.risk.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.util.ArrayList;
import java.util.List;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.CircleImageView;

/**
 * 查询用户
 */
public class SearchUserActivity extends BaseActivity {
    /**
     * The generated ViewBinder assigns these fields directly, so they stay non-private.
     */
    @Bind(R.id.iv_qa)
    ImageView ivQa;
    @Bind(R.id.layout_nav)
    LinearLayout layoutNav;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.iv_search_user)
    ImageView ivSearch;
    @Bind(R.id.edt_search)
    EditText edtSearch;
    @Bind(R.id.layout_tabbar)
    RelativeLayout layoutTabbar;
    @Bind(R.id.mListview)
    ListView mListview;
    @Bind(R.id.layout_search)
    RelativeLayout layout_search;
    @Bind(R.id.layout_nodata)
    RelativeLayout layout_nodata;
    /**
     * Replaced by a new instance for every non-empty result.
     */
    UserAdapter userAdapter;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_searchuser;
    }

    @Override
    protected void initLayout() {
        tvTitle.setText("查询用户");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(edtSearch.getText().toString())) {
                    searchUser();
                } else {
                    FrenchToast.with(mActivity).showText("请输入查询用户名称");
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

    /**
     * Overwritten by each message 291, including with an empty list.
     */
    List<UserModel> userModels = new ArrayList<>();
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only code 291 is handled; any other message is ignored.
            switch (msg.what) {
                case 291:
                    userModels = (List<UserModel>) msg.obj;
                    // An empty result hides the previous list and shows the no-data message.
                    if (userModels != null && userModels.size() > 0) {
                        mListview.setVisibility(View.VISIBLE);
                        layout_nodata.setVisibility(View.GONE);
                        userAdapter = new UserAdapter(mActivity, R.layout.item_user);
                        userAdapter.setDatas(userModels);
                        mListview.setAdapter(userAdapter);
                    } else if (userModels != null) {
                        mListview.setVisibility(View.GONE);
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    public void searchUser() {
        // The search text is read when the request is sent, not when the reply arrives.
        ApiUtils.getInstance().send(mActivity, 24662, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Gson gson = new Gson();
                    Message message = new Message();
                    // Decodes the body as UTF-8 and parses it as a `List<UserModel>`. On any
                    // exception the trace is printed and no message is sent, so the screen keeps
                    // its current state.
                    message.obj = gson.fromJson(new String(responseBody, "utf-8"), new TypeToken<List<UserModel>>() {
                    }.getType());
                    message.what = 291;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request changes nothing on screen.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        }, null, edtSearch.getText().toString());
    }

    /**
     * Fills each row from its `UserModel`: avatar, display name, fan count and a click action.
     */
    public class UserAdapter extends BGAAdapterViewAdapter<UserModel> {

        public UserAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final UserModel model) {
            // A null model leaves that row's views without data.
            if (model != null) {
                // The avatar address is `BaseApp.UserAvatar` with the user's id appended.
                ImageLoader.getInstance().displayImage(BaseApp.UserAvatar + model.getId(), (CircleImageView) viewHolderHelper.getView(R.id.iv_avatar));
                AppUtil.CustomShowUserName(mActivity, (TextView) viewHolderHelper.getView(R.id.tv_name), model.getName(), "", false);
                // A null fan count is shown as 0, e.g. "粉丝数：0", and the unfollow icon is always
                // hidden.
                viewHolderHelper.setText(R.id.tv_fans, model.getFans() != null ? "粉丝数：" + model.getFans() : "粉丝数：" + 0).
                        setVisibility(R.id.iv_unattention, View.GONE).
                        setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, UserDeatilsActivity.class);
                                intent.putExtra("userId", model.getId());
                                intent.putExtra("flag", 0);
                                mActivity.startActivity(intent);
                            }
                        });
            }
        }
    }

    /**
     * Gson fills these fields from keys of the same names in the reply. Keys that are absent leave
     * the field null, which `fillData` handles for `fans`.
     */
    public class UserModel {
        String tip;
        String name;
        String id;
        String fans;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }
    }
}
