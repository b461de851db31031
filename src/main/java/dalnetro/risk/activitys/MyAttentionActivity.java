/*
 * Shows the users that the logged-in user follows and lets them unfollow a user. initLayout reads
 * the stored login JSON and joins its attention ids into a comma-separated string, from last to
 * first. It passes that string to searchUser, which parses the response into UserModel objects and
 * posts them to a Handler. The handler fills the list with a new adapter. Pull-to-refresh sends
 * the same search again after a delay. A row's unfollow button sends an unfollow request and
 * removes the row at once.
 */
package dalnetro.risk.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.util.List;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.UserLoginModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.views.CircleImageView;

/**
 * 我的关注
 */
public class MyAttentionActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.mylistview)
    ListView mylistview;
    @Bind(R.id.nav)
    RelativeLayout nav;//导航栏
    @Bind(R.id.line)
    ImageView line;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;
    @Bind(R.id.no_data)
    TextView noData;
    /**
     * Parsed once in initLayout. It is null when the stored JSON is missing or cannot be parsed.
     * Both the first load and every refresh build their id list from its attention array.
     */
    UserLoginModel userLoginModel;

    /**
     * 数据集合
     */
    List<UserModel> userModels;
    /**
     * 适配器
     */
    UserAdapter userAdapter;
    ProgressBar progressBar;
    /**
     * view
     */
    View footerLayout;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_myattention;
    }

    @Override
    protected void initLayout() {
        ivBack.setOnClickListener(this);

        //下啦刷新
        // 设置下拉刷新
        mRefreshLayout.setChildView(mylistview);
        // 设置下拉圆圈上的颜色
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_red_dark);
        // The refresh rebuilds the id string and searches again after 1000 ms. It hides the
        // spinner as soon as the request is sent, without waiting for the reply.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        String ids = "";
                        // Unlike the first load, an empty or missing attention array still sends a
                        // search, with an empty id string.
                        if (userLoginModel != null && userLoginModel.getAttention() != null) {
                            // Ids are joined in reverse order and each one is followed by a comma:
                            // attention [a, b, c] gives "c,b,a,".
                            for (int i = userLoginModel.getAttention().length - 1; i >= 0; i--) {
                                ids += userLoginModel.getAttention()[i] + ",";
                            }
                        }

                        searchUser(ids);
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        //获取UserLoginModel
        try {
            // If parsing throws, userLoginModel stays null and the empty-state text is shown
            // below.
            userLoginModel = ApiUtils.getInstance().parserJsontoT(UserLoginModel.class, Remember.getString("userlogin", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //请求网络
        if (userLoginModel != null && userLoginModel.getAttention() != null && userLoginModel.getAttention().length > 0) {
            String ids = "";
            for (int i = userLoginModel.getAttention().length - 1; i >= 0; i--) {
                ids += userLoginModel.getAttention()[i] + ",";
            }

            // The request is asynchronous, so the list fills in only when the handler receives the
            // parsed result.
            searchUser(ids);
        } else {
            // Shown when there is no login data or no followed ids; in that case no request is
            // sent.
            noData.setVisibility(View.VISIBLE);
            mylistview.setVisibility(View.GONE);
        }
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

            case R.id.iv_back://back
                finish();
                break;
        }
    }

    /**
     * 关注用户适配器
     */
    public class UserAdapter extends BGAAdapterViewAdapter<UserModel> {

        /**
         * layoutId is the row layout; the handler passes R.layout.item_user, and fillData looks up
         * its views by id.
         */
        public UserAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, final int position, final UserModel model) {//填充数据
            // Rows for null items get no data and no listeners. For other rows, the avatar URL is
            // BaseApp.UserAvatar with the user id appended.
            if (model != null) {
                final UserModel userModel = model;

                //Images
                ImageLoader.getInstance().displayImage(BaseApp.UserAvatar + model.getId(), (CircleImageView) viewHolderHelper.getView(R.id.iv_avatar));

                //userName
                AppUtil.CustomShowUserName(mContext,(TextView) viewHolderHelper.getView(R.id.tv_name),model.getName(),model.getId(),false);

                //粉丝数
                viewHolderHelper.setText(R.id.tv_fans, userModel.getFans() + "");

                //点击事件
                viewHolderHelper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen for this row's user, passing its id and flag 0.
                        Intent intent = new Intent(mActivity, UserDeatilsActivity.class);
                        intent.putExtra("userId", userModel.getId());
                        intent.putExtra("flag",0);
                        mActivity.startActivity(intent);
                    }
                });

                //取消关注
                viewHolderHelper.setOnClickListener(R.id.iv_unattention, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends type "0" for this user. Removal does not wait for the reply, so
                        // the row disappears even if the server rejects the request; a rejection
                        // only shows a toast.
                        attention("0", userModel.getId());
                        removeItem(position);//移除
                    }
                });
            }
        }
    }

    /**
     * 主线程处理搜索结果
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj holds the list that searchUser deserialized. A null result leaves the
            // current list and adapter unchanged.
            userModels = (List<UserModel>) msg.obj;
            if (userModels != null) {
                // Every result builds a new adapter, which replaces the list left by an earlier
                // load, a refresh or removals.
                userAdapter = new UserAdapter(mActivity, R.layout.item_user);
                userAdapter.setDatas(userModels);
                mylistview.setAdapter(userAdapter);
            }
        }
    };

    /**
     * 搜索用户
     */
    public void searchUser(String name) {
        // name carries the comma-separated followed-id list, not a user name. It is passed as the
        // only argument after the null.
        ApiUtils.getInstance().send(mActivity, 24614, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8. The TypeToken keeps the List<UserModel>
                    // element type for Gson, which it could not get from the erased generic type.
                    // Any decode or parse error is printed, and the list stays as it was.
                    String str = new String(responseBody, "utf-8");
                    Gson gson = new Gson();
                    Message message = new Message();
                    message.obj = gson.fromJson(str, new TypeToken<List<UserModel>>() {
                    }.getType());
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Request failures are ignored, so the list and the empty state stay as they were.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        }, null, name);
    }

    /**
     * 关注用户
     * @param type
     * @param userid
     */
    public void attention(String type,String userid) {

        // type and userid are sent in that order; this screen only ever passes type "0".
        ApiUtils.getInstance().send(mActivity, 24615, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, new String(responseBody, "utf-8"));
                    // res 0 counts as success. The success toast text fits type "0", the only
                    // value sent from here.
                    if (resultModel.getRes() == 0) { //取消关注成功
                        FrenchToast.with(mActivity).showText("取消关注成功");
                        //刷新用户
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_LOGIN, null, "LOGIN");
                    } else {
                        // On failure, the server's msg is shown as given.
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                    }
                } catch (Exception e) {
                    // A null parse result or a body that cannot be decoded ends up here as an
                    // exception, and no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        }, null, type, userid);
    }

    /**
     * 用户model
     */

    public class UserModel {
        /**
         * Gson fills these fields from the search response by matching field names.
         */
        private String id;
        private String name;
        /**
         * The adapter does not display tip.
         */
        private String tip;
        /**
         * The row shows fans as plain text, and a missing value leaves the int default of 0.
         */
        private int fans;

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

        public int getFans() {
            return fans;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }
    }
}
