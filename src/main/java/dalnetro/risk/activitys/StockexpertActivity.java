/*
 * Shows a paged, pull-to-refresh list of StarTradeModel entries fetched from the server, each with
 * name, avatar, rate, success rate, fan count and a follow icon. initLayout wires the back, menu,
 * refresh and load-more controls, and initLogic shows a one-time guide and then requests the first
 * page. getStartOperaData parses each response into a list and hands it to handler, whose message
 * code decides whether the list replaces the adapter (first page) or is appended to it (later
 * pages). StarOperatorAdapter fills each row and, through attention, sends a follow request whose
 * result updates that row's icon.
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

import java.math.BigDecimal;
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

/**
 * 个股专家
 */
public class StockexpertActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These annotated fields are filled by the ViewBinder's bind from the ids named in each
     * annotation.
     */
    @Bind(R.id.iv_back)
    ImageView ivBank;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_three_spot)
    ImageView ivThreeSpot;
    @Bind(R.id.my_listView)
    ListView myListView;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;
    /**
     * Footer row added under the list; it is shown while a load-more request is pending and hidden
     * again when its response or failure arrives.
     */
    View footerLayout;
    ProgressBar progressBar;
    StarOperatorAdapter starOperatorAdapter;
    /**
     * Holds the list parsed from the most recent response; handler overwrites it on every message,
     * including with null when a message carries no list.
     */
    List<StarTradeModel> starTradeModelList;
    /**
     * Reset to 1 for a first-page request; load-more bumps it after each request, but the
     * load-more request itself sends an item position instead.
     */
    int start=1;
    /**
     * Page size sent with every request.
     */
    int count=15;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_staroperator;
    }

    @Override
    protected void initLayout() {
        tvTitle.setText("个股专家");
        ivThreeSpot.setOnClickListener(this);
        //返回
        ivBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //footerLayout
        footerLayout= mActivity.getLayoutInflater().inflate(R.layout.activity_footerlayout,null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        // Added here, before handler sets any adapter, because older ListView versions reject a
        // footer added after setAdapter.
        myListView.addFooterView(footerLayout);

        //RefreshLayout
        mRefreshLayout.setChildView(myListView);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_dark);
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down restarts from the first page; page "1" makes getStartOperaData tag the
                // response so handler replaces the adapter instead of appending.
                start=1;
                getStartOperaData("plan",start+"",count+"");
                // The spinner is cleared as soon as the request is sent, without waiting for the
                // response; handler's first-page case also clears it if it is still shown.
                mRefreshLayout.setRefreshing(false);
            }
        });
        //加载更多
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                footerLayout.setVisibility(View.VISIBLE);
                // Sends the next item position, not a page number: with 15 rows loaded it requests
                // from 16. Needs starOperatorAdapter to exist, which only happens after a
                // first-page response carrying a non-null list.
                getStartOperaData("plan", (starOperatorAdapter.getCount()+1) + "", count + "");
                start=start+1;
            }
        });

    }

    @Override
    protected void initLogic() {
        checkIfShowGuide();
        //个股专家
        getStartOperaData("plan",start+"",count+"");
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_three_spot:
                // Only the three-dot icon registers this listener, so other ids fall through
                // unhandled.
                startActivity(new Intent(mActivity, KitProductListActivity.class));
                break;
        }
    }

    //个股专家
    public void getStartOperaData(String flag, final String page, String count) {
        // Requests one page from API 24595 with flag, page and count as parameters. On success the
        // body is decoded as UTF-8 and parsed by Gson into a list of StarTradeModel; page "1"
        // gives message code 1 (replace) and any other value gives code 2 (append).
        ApiUtils.getInstance().send(mActivity, 24595, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String json=new String(responseBody,"utf-8");
                    Gson gson=new Gson();
                    Message message=new Message();
                    if(Integer.parseInt(page)==1){
                        message.what=1;
                    }else{
                        message.what=2;
                    }
                    message.obj=gson.fromJson(json,new TypeToken<List<StarTradeModel>>(){}.getType());
                    // handleMessage is called directly rather than through sendMessage, so the
                    // message is processed inside this callback instead of being queued on the
                    // handler's looper. A non-numeric page or a parse error lands in the catch,
                    // and then no message is handled.
                    handler.handleMessage(message);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // Footer and loading state are reset first, so they are cleared even if
                    // decoding the body below throws; a null responseBody makes the String
                    // constructor throw and skips both the log and the message.
                    footerLayout.setVisibility(View.GONE);
                    mRefreshLayout.setLoading(false);
                    DebugLog.e(new String(responseBody,"utf-8") + error);
                    // Code -1 carries no list, so handler finds a null list and does nothing else.
                    handler.sendEmptyMessage(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, null, flag, page,count);
    }

    // 个股专家
    public class StarOperatorAdapter extends BGAAdapterViewAdapter<StarTradeModel> {

        public StarOperatorAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        protected void fillData(final BGAViewHolderHelper viewHolderHelper, int position, final StarTradeModel model) {
            // A null entry leaves the recycled row's views as they were.
            if (model == null) {
                return;
            }

            AppUtil.CustomShowUserName(mContext, ((TextView) viewHolderHelper.getView(R.id.tv_code)), model.getName(), model.getId(), true);
            AppUtil.ClickUserIcon(mContext, model.getId(), ((CircleImageView) viewHolderHelper.getView(R.id.iv_avatar)), true);
            AppUtil.setTextColor(StockexpertActivity.this.mActivity, ((TextView) viewHolderHelper.getView(R.id.tv_time_income)), model.getRate());
            // Success rate is getWin() times 100, rounded half-up to a whole number: a win of
            // 0.625 gives 62.5, shown as "63%".
            viewHolderHelper.setText(R.id.tv_product_number, "" + model.getTotal())
                    .setText(R.id.tv_success_rate, new BigDecimal(model.getWin() * 100.0).setScale(0, BigDecimal.ROUND_HALF_UP)+ "%")
                    .setText(R.id.tv_3, "平均涨幅")
                    .setText(R.id.tv_fans, "粉丝数 "+model.getFans())
            .setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens the user detail screen for this entry's id, with flag
                    // 2.
                    Intent intent = new Intent(StockexpertActivity.this.mActivity, UserDeatilsActivity.class);
                    intent.putExtra("userId", model.getId());
                    intent.putExtra("flag", 2);
                    StockexpertActivity.this.mActivity.startActivity(intent);
                }
            });

            String[] strings = null;
            try {
                // Followed ids come from the login JSON stored under "userlogin". If that JSON is
                // missing or fails to parse, the exception is swallowed, strings stays null, and
                // the follow icon and its listener are left untouched.
                strings = ApiUtils.getInstance().parserJsontoT(UserLoginModel.class, Remember.getString("userlogin", "")).getAttention();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the not-followed icon gets a click listener. Because list rows are recycled, the
            // followed icon has any older listener cleared.
            if (strings != null) {
                if (isAttention(strings, model.getId())) {
                    viewHolderHelper.setImageResource(R.id.iv_attention, R.drawable.attention2);
                    viewHolderHelper.getView(R.id.iv_attention).setOnClickListener(null);
                    viewHolderHelper.getView(R.id.iv_attention).setClickable(false);
                } else {
                    viewHolderHelper.setImageResource(R.id.iv_attention, R.drawable.attention1).setOnClickListener(R.id.iv_attention, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a logged-in user, the tap leads to the login screen instead
                            // of sending a follow request.
                            if (!Remember.getBoolean("isUser", false)) {
                                startActivity(new Intent(StockexpertActivity.this.mActivity, LoginActivity.class));
                            } else {
                                attention("1", model.getId(), viewHolderHelper);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Linear scan that stops at the first exact, case-sensitive match; an empty array gives false.
     */
    public boolean isAttention(String[] strings, String atttention) {
        boolean nResult = false;
        for (String strValue : strings) {
            if (strValue.equals(atttention)) {
                nResult = true;
                break;
            }
        }
        return nResult;
    }

    /**
     * Sends a follow request to API 24615 with type and user id. A res of 0 switches the icon in
     * the passed holder to the followed image and posts an ACTION_LOGIN event; any other res shows
     * the server's message as a toast. On failure nothing in the UI changes.
     */
    public void attention(String type, String user, final BGAViewHolderHelper viewHolderHelper) {
        ApiUtils.getInstance().send(mActivity, 24615, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, new String(responseBody, "utf-8"));
                    if (resultModel.getRes() == 0) {
                        viewHolderHelper.setImageResource(R.id.iv_attention, R.drawable.attention2);
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_LOGIN, null, "LOGIN");
                    } else {
                        FrenchToast.with(StockexpertActivity.this.mActivity).showText(resultModel.getMsg());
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
     * The flag defaults to true, so the guide shows on the first call. It is set to false right
     * after showGuideInfo is called, whatever the callbacks later report, so later calls skip the
     * guide.
     */
    public void checkIfShowGuide() {
        boolean is_first_attention = Remember.getBoolean("is_first_attention", true);
        if (is_first_attention) {
            AppUtil.showGuideInfo(mActivity,0, new CommonInterface.CommonCallback() {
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




    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs the activity. A message carrying a null list is ignored entirely; code 1 builds a
     * new adapter from the list, even an empty one, and code 2 appends to the existing adapter.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            starTradeModelList=null;
            starTradeModelList=(List<StarTradeModel>)msg.obj;
            if(starTradeModelList!=null){
                switch (msg.what){
                    case 1:
                        // The pull spinner may already be off, because onRefresh clears it when
                        // sending.
                        if(mRefreshLayout.isRefreshing()){
                            mRefreshLayout.setRefreshing(false);
                        }
                        starOperatorAdapter = new StarOperatorAdapter(StockexpertActivity.this.mActivity, R.layout.item_staroperator);
                        starOperatorAdapter.setDatas(starTradeModelList);
                        myListView.setAdapter(starOperatorAdapter);
                        break;
                    case 2:
                            mRefreshLayout.setLoading(false);
                            footerLayout.setVisibility(View.GONE);
                            // An empty page means the end was reached, so a toast is shown instead
                            // of appending.
                            if(starTradeModelList!=null && starTradeModelList.size()>0){
                                starOperatorAdapter.addMoreDatas((List<StarTradeModel>)msg.obj);
                            }else{
                                FrenchToast.with(mActivity).showText("没有更多数据！");
                            }
                        break;
                }
            }
        }
    };

}
