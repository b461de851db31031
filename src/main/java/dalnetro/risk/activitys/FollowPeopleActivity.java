/*
 * Lists the followers of either an account or a plan, paging with pull-to-refresh and load-more.
 * The static flag, read from the intent, picks the mode: "plan" calls getPlanBuyPeople with the
 * intent's id, and anything else calls getFollowAccount. Both requests parse a JSON array into
 * FollowAccountModel objects and post it to handler, using what 1 for a first page (start 1) and 2
 * for later pages. handler then either replaces the adapter or appends to it. The static
 * FollowAccountAdapter reads flag to choose which model fields each row shows.
 */
package dalnetro.risk.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import dalnetro.risk.models.FollowAccountModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.CircleImageView;

public class FollowPeopleActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.my_listview)
    ListView myListview;
    @Bind(R.id.tv_nodata)
    TextView tvNoda;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;
    /**
     * Footer holding a progress bar; it sits below the list and is made visible while a further
     * page loads.
     */
    View footerLayout;
    ProgressBar progressBar;
    List<FollowAccountModel> followAccountModels;
    /**
     * The request methods do not read this field; their start parameter shadows it.
     */
    int start=1;
    /**
     * Page size sent with every request, so each page asks for 10 rows.
     */
    int count=10;
    FollowAccountAdapter followAccountAdapter;
    /**
     * Static so the static adapter can read it. All instances share it, so each screen sets it
     * again from its own intent when it resumes.
     */
    static  String flag;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_followpeople;
    }

    @Override
    protected void initLayout() {
        ivBack.setOnClickListener(this);
        tvTitle.setText("跟随人数列表");
        flag = getIntent().getStringExtra("flag");
        if (flag!=null&&TextUtils.equals(flag,"plan")){
            // The first page uses start 1, so its reply goes through handler case 1 and builds the
            // adapter.
            getPlanBuyPeople(getIntent().getStringExtra("id"),1);
        }else {
            getFollowAccount(1);
        }
        footerLayout = mActivity.getLayoutInflater().inflate(R.layout.activity_footerlayout, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        // The footer is added before any adapter is set, since handler only sets the adapter once
        // a reply arrives, which is the order older ListView versions require.
        myListview.addFooterView(footerLayout);
        mRefreshLayout.setChildView(myListview);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for start 1, so its reply replaces the whole adapter rather
                // than appending.
                if (flag!=null&&TextUtils.equals(flag,"plan")){
                    getPlanBuyPeople(getIntent().getStringExtra("id"),1);
                }else {
                    getFollowAccount(1);
                }
                // The refresh spinner is stopped right away, before the reply arrives, not in
                // handler.
                mRefreshLayout.setRefreshing(false);
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                footerLayout.setVisibility(View.VISIBLE);
                if (flag!=null&&TextUtils.equals(flag,"plan")){
                    // The next start is the adapter's row count plus one: with 10 rows shown the
                    // request asks for start 11. This relies on followAccountAdapter having been
                    // created by a non-empty first page.
                    getPlanBuyPeople(getIntent().getStringExtra("id"),followAccountAdapter.getCount()+1);
                }else {
                    getFollowAccount(followAccountAdapter.getCount() + 1);
                }
            }
        });
    }

    @Override
    protected void initLogic() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        flag = getIntent().getStringExtra("flag");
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
        }
    }

    /**
     * Being static, it reaches activity state only through the static flag; context is kept to
     * launch the user detail screen from a row.
     */
    public static class FollowAccountAdapter extends BGAAdapterViewAdapter<FollowAccountModel> {

        Context context;

        public FollowAccountAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
            this.context = context;
        }

        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final FollowAccountModel model) {
            if (model != null) {
                String userId;
                int money=0;
                // In plan mode the amount comes from getBuy and the avatar id from getUser. If
                // getBuy throws, money stays 0 and the row shows as free. Otherwise price and
                // getId are used.
                if (flag!=null&&TextUtils.equals(flag,"plan")){
                    try {
                        money=model.getBuy();
                    }catch (Exception ex){

                    }
                    userId = model.getUser();
                }else {
                    money= model.getPrice();
                  userId=model.getId();
                }// 网络图片加载
                ImageLoader.getInstance().displayImage(BaseApp.UserAvatar
                        + userId, (CircleImageView) viewHolderHelper.getView(R.id.iv_avatar));
                // An amount of 0 shows "免费" (free); any other value shows the number followed by
                // "金币", so 30 gives "30金币".
                viewHolderHelper.setText(R.id.tv_money, money == 0 ? "免费" : money + "金币")
                        .setTextColorRes(R.id.tv_money, R.color.main_orange)
                        .setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // In both modes the detail screen gets model.getId() and the
                                // integer flag 0, while in plan mode the avatar came from getUser.
                                Intent intent = new Intent(context, UserDeatilsActivity.class);
                                intent.putExtra("userId", model.getId());
                                intent.putExtra("flag", 0);
                                context.startActivity(intent);
                            }
                        });
                // The name shown in tv_code is handled by AppUtil, given the row's name and id
                // with false as the last argument.
                AppUtil.CustomShowUserName(mContext, (TextView) viewHolderHelper.getView(R.id.tv_code), model.getName(), model.getId(), false);


            }
        }
    }

    /**
     * Runs on the thread that created the activity. obj is cast to the list before the switch, so
     * both cases work on the page just received.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            followAccountModels = null;
            followAccountModels = (List<FollowAccountModel>) msg.obj;
            switch (msg.what) {
                case 1:
                    if (followAccountModels != null && followAccountModels.size() > 0) {
                        // A first page builds a fresh adapter and drops any rows loaded earlier,
                        // which is how a refresh restarts paging.
                        followAccountAdapter = new FollowAccountAdapter(mActivity, R.layout.item_followaccount);
                        followAccountAdapter.setDatas(followAccountModels);
                        myListview.setAdapter(followAccountAdapter);
                    } else {
                        // A null or empty first page only reveals the no-data text; no adapter is
                        // set.
                        tvNoda.setVisibility(View.VISIBLE);
                    }

                    break;
                case 2:
                    // Loading is reset when a page arrives, together with hiding the footer.
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    if (followAccountModels != null && followAccountModels.size() > 0) {
                        followAccountAdapter.addMoreDatas(followAccountModels);
                    } else {
                        // An empty later page leaves the list unchanged and shows a "没有更多数据了" (no
                        // more data) toast.
                        FrenchToast.with(mActivity).showText("没有更多数据了");
                    }
                    break;
            }
        }
    };

    /**
     * 跟随人数
     */
    public void getFollowAccount(final int start) {
        // Request code 24644 with start and count as strings, e.g. "1" and "10" for the first
        // page.
        ApiUtils.getInstance().send(mActivity, 24644, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    Gson gson = new Gson();
                    Message message = new Message();
                    message.obj = gson.fromJson(result, new TypeToken<List<FollowAccountModel>>() {
                    }.getType());
                    // start 1 marks a first page; a later start such as 11 gives what 2, so the
                    // rows are appended.
                    if (start == 1) {
                        message.what = 1;
                    } else {
                        message.what = 2;
                    }
                    handler.sendMessage(message);

                } catch (Exception e) {
                    // A decode or parse failure is only printed, and no message reaches handler.
                    e.printStackTrace();
                }
            }

            // Failures send no message; a failed load-more hides the footer and resets loading.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (start != 1) {
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                }
            }
        }, null, String.valueOf(start), String.valueOf(count));
    }







    /**
     * 计划的跟随人数
     */
    public void getPlanBuyPeople(String id, final int start) {
        // Same flow as getFollowAccount but with request code 24647 and the plan id sent ahead of
        // start and count.
        ApiUtils.getInstance().send(mActivity, 24647, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    Gson gson = new Gson();
                    Message message = new Message();
                    message.obj = gson.fromJson(result, new TypeToken<List<FollowAccountModel>>() {

                    }.getType());
                    // As in getFollowAccount, start 1 gives what 1 (replace) and any other start
                    // gives what 2 (append).
                    if (start == 1) {
                        message.what = 1;
                    } else {
                        message.what = 2;
                    }
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (start != 1) {
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                }
            }
        }, null, id, String.valueOf(start), String.valueOf(count));
    }
}
