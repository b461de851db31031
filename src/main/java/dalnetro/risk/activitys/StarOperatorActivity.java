/*
 * Screen that lists star traders page by page and lets a logged-in user follow one. initLogic
 * shows a one-time guide and requests page 1. Pull-to-refresh requests page 1 again, and the load
 * listener requests the position after the adapter's current count. Each reply is parsed into a
 * StarTradeModel list and passed straight to handler, which rebuilds the adapter for page 1 or
 * appends rows otherwise. Rows mark traders already followed using the attention list cached in
 * Remember under userlogin, and the follow icon calls attention.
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
import android.widget.TextView;

import butterknife.Bind;

import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.util.List;

import dalnetro.risk.Interface.CommonInterface;
import dalnetro.risk.R;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.StarTradeModel;
import dalnetro.risk.models.UserLoginModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.views.CircleImageView;

public class StarOperatorActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_three_spot)
    ImageView ivThreeSpot;
    @Bind(R.id.iv_back)
    ImageView ivBank;
    @Bind(R.id.my_listView)
    ListView myListView;
    View footerLayout;
    ProgressBar progressBar;
    /**
     * start is the page argument for the first load and for refresh, and only ever holds 1. count
     * is the page size of 15 sent with every request.
     */
    int start = 1, count = 15;
    StarOperatorAdapter starOperatorAdapter;
    /**
     * Most recent list received by handler; it is replaced on every reply.
     */
    List<StarTradeModel> starTradeModelList;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_staroperator;
    }

    @Override
    protected void initLayout() {
        tvTitle.setText("明星操盘手");
        ivBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivThreeSpot.setOnClickListener(this);
        // The footer holds the loading progress bar. It is added before any adapter is set, which
        // older ListView versions require, and is shown or hidden during load-more.
        footerLayout = mActivity.getLayoutInflater().inflate(R.layout.activity_footerlayout, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        myListView.addFooterView(footerLayout);
        mRefreshLayout.setChildView(myListView);
        mRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_red_dark);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting to 1 makes the reply go to handler case 1, which replaces the list.
                start = 1;
                getStartOperaData("fund", start + "", count + "");
            }
        });

        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                footerLayout.setVisibility(View.VISIBLE);
                // The value sent is the item count plus one, e.g. 15 rows loaded sends "16".
                // Because anything other than 1 goes to handler case 2, the reply is appended.
                getStartOperaData("fund", (starOperatorAdapter.getCount() + 1) + "", count + "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_three_spot:
                startActivity(new Intent(mActivity, CaoPanshouProductListActivity.class));
                break;
        }
    }

    @Override
    protected void initLogic() {
        // The guide check runs before the first page request is sent.
        checkIfShowGuide();
        getStartOperaData("fund", start + "", count + "");
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }


    /**
     * Called directly from onSuccess rather than through the message queue, so it runs
     * synchronously inside that callback. Case 1 stops the refresh spinner and installs a new
     * adapter. Case 2 ends loading, hides the footer, and either appends rows or shows a
     * no-more-data toast for an empty list. A null obj, as with the -1 message from onFailure,
     * changes nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            starTradeModelList = null;
            starTradeModelList = (List<StarTradeModel>) msg.obj;
            if (starTradeModelList != null) {
                switch (msg.what) {
                    case 1:
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        starOperatorAdapter = new StarOperatorAdapter(mActivity, R.layout.item_staroperator);
                        starOperatorAdapter.setDatas(starTradeModelList);
                        myListView.setAdapter(starOperatorAdapter);
                        break;
                    case 2:
                        mRefreshLayout.setLoading(false);
                        footerLayout.setVisibility(View.GONE);
                        if (starTradeModelList != null && starTradeModelList.size() > 0) {
                            starOperatorAdapter.addMoreDatas(starTradeModelList);
                        } else {
                            FrenchToast.with(mActivity).showText("没有更多数据！");
                        }
                        break;
                }
            }

        }
    };

    /**
     * page picks the handler case: "1" means replace and any other number means append. A
     * non-numeric page throws in parseInt and falls into the catch, which only resets the refresh,
     * loading and footer state.
     */
    public void getStartOperaData(String flag, final String page, String count) {
        ApiUtils.getInstance().send(mActivity, 24595, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String json = new String(responseBody, "utf-8");
                    Gson gson = new Gson();
                    Message message = new Message();
                    if (Integer.parseInt(page) == 1) {
                        message.what = 1;
                    } else {
                        message.what = 2;
                    }
                    // Gson reads the body as a JSON array of StarTradeModel. A body that is not an
                    // array throws and takes the same catch path.
                    message.obj = gson.fromJson(json,
                            new TypeToken<List<StarTradeModel>>() {
                            }.getType());
                    handler.handleMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    mRefreshLayout.setRefreshing(false);
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The spinners are reset before the try, so they stop even when responseBody is
                // null and new String throws. The footer is hidden first inside the try for the
                // same reason.
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
                try {
                    footerLayout.setVisibility(View.GONE);
                    DebugLog.e(new String(responseBody, "utf-8") + error);
                    handler.sendEmptyMessage(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, flag, page, count);
    }

    /**
     * 判断是否关注过此操盘手
     */
    public boolean isAttention(String[] attentions, String atttention) {
        // Linear search for an exact, case-sensitive match; an empty array returns false.
        boolean found = false;
        for (String str : attentions) {
            if (str.equals(atttention)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * 关注
     */
    public void attention(String type, String user, final BGAViewHolderHelper viewHolderHelper) {
        // Sends a follow request with the type and user id. On res 0 the row's icon switches to
        // the followed image and an ACTION_LOGIN event is posted; otherwise the server message is
        // shown as a toast. Failures are ignored.
        ApiUtils.getInstance().send(mActivity, 24615, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "utf-8");
                    ResultModel resultModel = ApiUtils.getInstance().parserJsontoT(ResultModel.class, str);
                    if (resultModel.getRes() == 0) {
                        viewHolderHelper.setImageResource(R.id.iv_attention, R.drawable.attention2);
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_LOGIN, null, "LOGIN");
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
        }, null, type, user);
    }

    /**
     * Row adapter for item_staroperator; fillData fills each row from its StarTradeModel.
     */
    public class StarOperatorAdapter extends BGAAdapterViewAdapter<StarTradeModel> {

        public StarOperatorAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        protected void fillData(final BGAViewHolderHelper viewHolderHelper, int position, final StarTradeModel model) {
            if (model != null) {
                AppUtil.CustomShowUserName(mContext, (TextView) viewHolderHelper.getView(R.id.tv_code), model.getName(), model.getId(), true);
                AppUtil.ClickUserIcon(mContext, model.getId(), (CircleImageView) viewHolderHelper.getView(R.id.iv_avatar), true);
                AppUtil.setTextColor(mActivity, (TextView) viewHolderHelper.getView(R.id.tv_time_income), model.getRate());
                // win is shown as a percentage, e.g. 0.4567 becomes "45.67%" after multiplying by
                // 100 and formatting to two decimals.
                viewHolderHelper.setText(R.id.tv_product_number, model.getTotal() + "")
                        .setText(R.id.tv_success_rate, String.format("%.2f", model.getWin() * 100D) + "%")
                        .setText(R.id.tv_fans, "粉丝数 " + model.getFans())
                        .setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, UserDeatilsActivity.class);
                                intent.putExtra("userId", model.getId());
                                intent.putExtra("flag", 1);
                                mActivity.startActivity(intent);
                            }
                        });

                // The cached login JSON is parsed again for every row. If it is missing or cannot
                // be parsed, attentions stays null and this row's follow icon and listener are not
                // set.
                String[] attentions = null;
                try {
                    attentions = ApiUtils.getInstance().parserJsontoT(UserLoginModel.class, Remember.getString("userlogin", "")).getAttention();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (attentions != null) {
                    // Followed traders get the filled icon with clicks disabled. Other traders get
                    // the empty icon; clicking it sends users without isUser to LoginActivity and
                    // everyone else through attention with type "1".
                    if (isAttention(attentions, model.getId())) {
                        viewHolderHelper.setImageResource(R.id.iv_attention, R.drawable.attention2)
                                .setOnClickListener(R.id.iv_attention, null);
                        viewHolderHelper.getView(R.id.iv_attention).setClickable(false);
                    } else {
                        viewHolderHelper.setImageResource(R.id.iv_attention, R.drawable.attention1)
                                .setOnClickListener(R.id.iv_attention, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (!Remember.getBoolean("isUser", false)) {
                                            startActivity(new Intent(mActivity, LoginActivity.class));
                                        } else {
                                            attention("1", model.getId(), viewHolderHelper);
                                        }
                                    }
                                });
                    }
                }

            }

        }
    }

    /**
     * 显示引导页
     */
    public void checkIfShowGuide() {
        // Shows the guide only once: the flag defaults to true and is set to false right after
        // showGuideInfo is called, whatever its callbacks report, and both callbacks are empty.
        boolean is_first_attention = Remember.getBoolean("is_first_attention", true);
        if(is_first_attention){
            AppUtil.showGuideInfo(mActivity, 0, new CommonInterface.CommonCallback() {
                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onFailure() {

                }
            });
            Remember.putBoolean("is_first_attention", false);
        }
    }

}
