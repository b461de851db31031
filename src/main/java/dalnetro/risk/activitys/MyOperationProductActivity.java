/*
 * Shows the user's trade summary, fund products and plans, filled from a UserInfo parsed from JSON
 * cached by Remember under "getUserData". initLayout attaches click listeners, reads that cache
 * into the shared userInfo field, configures pull-to-refresh and calls init, which fills each
 * section or shows its no-data layout. getUserData fetches a fresh UserInfo, writes it back to the
 * same cache and passes it to mHandler with what set to the caller's flag. handleMessage then
 * rebuilds the fund section for 0, the plan section for 1, or everything for 2. Event-bus events
 * arrive through onEventAsync, are queued on mHandler by type, and lead to further getUserData
 * calls.
 */
package dalnetro.risk.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.demievil.library.RefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;

import dalnetro.risk.R;
import dalnetro.risk.adapters.MyOperationCpsProductAdapter;
import dalnetro.risk.adapters.MyReleasekitAdapter;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;

/**
 * 我的运营产品
 */
public class MyOperationProductActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.iv_arrows1)
    ImageView ivArrows1;
    @Bind(R.id.iv_zyp)
    ImageView ivZyp;
    @Bind(R.id.tv_setting_price)
    TextView tvSettingPrice;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.layout_top)
    RelativeLayout layoutTop;

    @Bind(R.id.textView24)
    TextView textView24;
    @Bind(R.id.tv_start_time)
    TextView tvStartTime;
    @Bind(R.id.imageView2)
    ImageView imageView2;
    @Bind(R.id.textView20)
    TextView textView20;
    @Bind(R.id.tv_initmoney)
    TextView tvInitmoney;
    @Bind(R.id.textView26)
    TextView textView26;
    @Bind(R.id.textView25)
    TextView textView25;
    @Bind(R.id.textView27)
    TextView textView27;
    @Bind(R.id.textView28)
    TextView textView28;
    @Bind(R.id.tv_total_revenue)
    TextView tvTotalRevenue;
    @Bind(R.id.tv_month_revenue)
    TextView tvMonthRevenue;
    @Bind(R.id.textView29)
    TextView textView29;
    @Bind(R.id.tv_people_number)
    TextView tvPeopleNumber;
    @Bind(R.id.textView30)
    TextView textView30;
    @Bind(R.id.layout_1)
    LinearLayout layout1;
    @Bind(R.id.btn_dozyp)
    Button btnDozyp;


    @Bind(R.id.iv_arrows2)
    ImageView ivArrows2;
    @Bind(R.id.iv_create_cps)
    ImageView ivCreateCps;
    @Bind(R.id.iv_search_caopanshou)
    TextView ivSearchCaopanshou;
    @Bind(R.id.my_listView2)
    ListView myListView2;
    @Bind(R.id.imageView12)
    ImageView imageView12;
    @Bind(R.id.layout_history2)
    RelativeLayout layoutHistory2;
    @Bind(R.id.iv_arrows21)
    ImageView ivArrows21;
    @Bind(R.id.iv_create_cps1)
    ImageView ivCreateCps1;
    @Bind(R.id.iv_search_caopanshou1)
    TextView ivSearchCaopanshou1;
    @Bind(R.id.my_listView3)
    ListView myListView3;
    @Bind(R.id.imageView13)
    ImageView imageView13;
    @Bind(R.id.layout_history3)
    RelativeLayout layoutHistory3;

    @Bind(R.id.textView31)
    TextView textView31;
    @Bind(R.id.tv_product_count)
    TextView tvProductCount;
    @Bind(R.id.textView32)
    TextView textView32;
    @Bind(R.id.tv_win_rate)
    TextView tvWinRate;
    @Bind(R.id.textView33)
    TextView textView33;
    @Bind(R.id.tv_nhsy)
    TextView tvNhsy;
    @Bind(R.id.layout_nodata1)
    RelativeLayout layoutNodata1;
    @Bind(R.id.layout_his1)
    RelativeLayout layoutHis1;
    @Bind(R.id.layout_nodata2)
    RelativeLayout layoutNodata2;
    @Bind(R.id.layout_his2)
    RelativeLayout layoutHis2;

    @Bind(R.id.tv_kit_count)
    TextView tvKitCount;
    @Bind(R.id.tv_kitwin_rate)
    TextView tvKitwinRate;
    @Bind(R.id.tv_average_rise)
    TextView tvAverageRise;

    @Bind(R.id.layout_search_people)
    RelativeLayout layoutSearchPeople;
    @Bind(R.id.layout_setting)
    RelativeLayout layoutSetting;

    @Bind(R.id.textView311)
    TextView textView311;
    @Bind(R.id.textView322)
    TextView textView322;
    @Bind(R.id.textView333)
    TextView textView333;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;

    /**
     * Holds the adapter from the last initCPS call; each call replaces it with a new adapter
     * instead of updating this one.
     */
    MyOperationCpsProductAdapter myOperationCpsProductAdapter;

    /**
     * Shared by init, onClick and mHandler. It stays null until a cache or server parse succeeds,
     * and each successful server reply replaces it whole.
     */
    UserInfo userInfo;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_myoperation_product;
    }

    @Override
    protected void initLayout() {
        // All these views share this activity's onClick, which dispatches on the view id.
        ivBack.setOnClickListener(this);
        btnDozyp.setOnClickListener(this);
        layoutSearchPeople.setOnClickListener(this);
        layoutSetting.setOnClickListener(this);
        ivSearchCaopanshou.setOnClickListener(this);
        ivSearchCaopanshou1.setOnClickListener(this);
        layoutHis1.setOnClickListener(this);
        layoutHis2.setOnClickListener(this);
        textView20.setOnClickListener(this);

        try {
            // If parsing throws, the trace is printed and userInfo stays null, so init below shows
            // both no-data layouts and leaves the trade fields as the layout defines them.
            userInfo = ApiUtils.getInstance().parserJsontoT(UserInfo.class, Remember.getString("getUserData", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRefreshLayout.setChildView(myListView2);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Flag 2 makes the handler replace userInfo and rerun init once the reply arrives.
                // The request is asynchronous, so the next line stops the spinner at once, not
                // when the data comes back.
                getUserData(2);
                mRefreshLayout.setRefreshing(false);
            }
        });

        init();
    }

    /**
     * Decides each section on its own. The trade section is filled only when trade exists. The
     * fund list appears only when its own list has at least one entry; for example, size 0 hides
     * myListView2 and shows layoutNodata1. The plan list appears whenever a plan object exists,
     * even with an empty list. Missing trade data does not clear the trade fields, so values from
     * an earlier call remain.
     */
    public void init() {

        if (userInfo != null && userInfo.getTrade() != null) {
            initZYP(userInfo.getTrade());
        }

        if (userInfo != null && userInfo.getFund() != null && userInfo.getFund().getOwn() != null && userInfo.getFund().getOwn().size() > 0) {
            myListView2.setVisibility(View.VISIBLE);
            layoutNodata1.setVisibility(View.GONE);
            initCPS(userInfo.getFund());
        } else {
            myListView2.setVisibility(View.GONE);
            layoutNodata1.setVisibility(View.VISIBLE);
        }

        if (userInfo != null && userInfo.getPlan() != null) {
            myListView3.setVisibility(View.VISIBLE);
            layoutNodata2.setVisibility(View.GONE);
            initJinNang(userInfo.getPlan());
        } else {
            myListView3.setVisibility(View.GONE);
            layoutNodata2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initLogic() {

    }

    /**
     * Posts a message whose what is the event type and whose obj is the event, so the work runs on
     * mHandler's thread, where views may be touched. Types with no case in handleMessage are
     * ignored.
     */
    @Override
    public void onEventAsync(EventBusModel ebModel) {
        mHandler.sendMessage(mHandler.obtainMessage(ebModel.getType(), ebModel));
    }


    /**
     * 界面点击事件处理方法
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_his1:
                intent = new Intent(mActivity, CommonHistoryActivity.class);
                // The "from" extra is "ofund" here and "oplan" for layout_his2; that value is the
                // only difference between the two history openings.
                intent.putExtra("from", "ofund");
                startActivity(intent);
                break;
            case R.id.iv_search_caopanshou:
                startActivity(new Intent(mActivity, NewTradersActivity.class));
                break;
            case R.id.layout_his2:
                intent = new Intent(mActivity, CommonHistoryActivity.class);
                intent.putExtra("from", "oplan");
                startActivity(intent);
                break;
            case R.id.textView20:
                startActivity(new Intent(mActivity, TradeStyleActivity.class));
                break;
            case R.id.layout_search_people:
                startActivity(new Intent(mActivity, FollowPeopleActivity.class));
                break;
            case R.id.layout_setting:
                startActivity(new Intent(mActivity, SettingPriceActivity.class));
                break;
            case R.id.btn_dozyp:
                // Without trade data there is no id to pass, so the button does nothing instead of
                // opening the next screen.
                if (userInfo == null || userInfo.getTrade() == null) {
                    break;
                }
                intent = new Intent(mActivity, ProprietaryDiscActivity.class);
                intent.putExtra("userId", userInfo.getTrade().getId());
                intent.putExtra("falg", "my");
                startActivity(intent);
                break;
            case R.id.iv_search_caopanshou1:
                startActivity(new Intent(mActivity, NewkitActivity.class));
                break;
        }
    }

    /**
     * 自营盘数据
     */
    public void initZYP(UserInfo.Trade trade) {
        // Everything sits inside one try, so an exception from any step skips the remaining fields
        // and leaves them as they were.
        try {

            tvStartTime.setText(AppUtil.getDataByLong(trade.getTime()));
            // The initial amount is formatted with no fraction digits, parsed back to an int and
            // integer-divided by 10000, which drops the remainder. For example, 125000 becomes
            // "125000", then 125000 / 10000 = 12, shown as "12". A value too large for an int
            // makes parseInt throw, and the catch absorbs it.
            tvInitmoney.setText(Integer.parseInt(new DecimalFormat("0").format(trade.getInit())) / 10000 + "");
            AppUtil.setTextColor(mActivity, tvTotalRevenue, trade.getRate());//总收益
            AppUtil.setTextColor(mActivity, tvMonthRevenue, trade.getMrate());//月收益
            tvPeopleNumber.setText(String.valueOf(trade.getFcount()));
            btnDozyp.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 操盘手数据
     */
    public void initCPS(UserInfo.Fund fund) {
        tvProductCount.setText(fund.getCount() + "");//产品数量
        AppUtil.setTextColor(mActivity, tvWinRate, fund.getWin());//胜率
        AppUtil.setTextColor(mActivity, tvNhsy, fund.getRate());//年化收益

        // A new adapter is built on every call, so a refresh replaces the rows entirely rather
        // than merging with the earlier ones.
        myOperationCpsProductAdapter = new MyOperationCpsProductAdapter(mActivity, R.layout.item_my_operation_product);
        myOperationCpsProductAdapter.setDatas(fund.getOwn());
        myListView2.setAdapter(myOperationCpsProductAdapter);
        AppUtil.setListViewHeightBasedOnChildren(myListView2);
        myListView2.setFocusable(false);
    }

    /**
     * 锦囊数据
     */
    public void initJinNang(UserInfo.Plan plan) {
        tvKitCount.setText(plan.getCount() + "");//锦囊数量
        AppUtil.setTextColor(mActivity, tvKitwinRate, plan.getWin());//胜率
        AppUtil.setTextColor(mActivity, tvAverageRise, plan.getRate());//平均涨幅

        MyReleasekitAdapter myReleasekitAdapter = new MyReleasekitAdapter(mActivity, R.layout.item_my_release_kit);
        myReleasekitAdapter.setDatas(plan.getOwn());
        myListView3.setAdapter(myReleasekitAdapter);
        AppUtil.setListViewHeightBasedOnChildren(myListView3);
        myListView3.setFocusable(false);
    }

    //获取我的运营产品列表数据
    public void getUserData(final int flag) {
        // The request goes out with code 24601 and the userId stored by Remember; its result
        // reaches the two callbacks below rather than being returned.
        ApiUtils.getInstance().send(mActivity, 24601, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String MyUserInfo = new String(responseBody, "utf-8");
                    UserInfo userinfo = ApiUtils.getInstance().parserJsontoT(UserInfo.class, MyUserInfo);
                    // Only a reply whose res is 0 is cached, announced and shown. Any other res is
                    // dropped silently, and the screen keeps its current data.
                    if (userinfo.getRes() == 0) {
                        Remember.putString("getUserData", ApiUtils.getInstance().Object2Json(userinfo));
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_LOAD_SHORTCUT_UI, null, "UPDATE");
                        Message message = new Message();
                        // flag becomes what, and mHandler uses it to choose which sections are
                        // rebuilt: 0 for fund, 1 for plan, 2 for all.
                        message.what = flag;
                        message.obj = userinfo;
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // responseBody can be null when no reply arrived; the String constructor then
                    // throws, and the catch prints that instead of the log line.
                    String UserInfo = new String(responseBody, "utf-8");
                    DebugLog.e( UserInfo + error);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, null, Remember.getString("userId", ""));
    }

    int kitnum;
    /**
     * Created with the no-argument constructor while the activity is constructed, so it is tied to
     * that thread's looper and handleMessage can update views. Messages with what 0, 1 and 2 carry
     * a parsed UserInfo in obj; the other cases are event types from onEventAsync and only start a
     * new request.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Case 0 shows the fund list before checking fund, so a reply with no fund
                    // leaves the list visible with its previous adapter. The trade and plan views
                    // also keep their old values, even though userInfo now points at the new
                    // reply.
                    myListView2.setVisibility(View.VISIBLE);
                    layoutNodata1.setVisibility(View.GONE);
                    userInfo = (UserInfo) msg.obj;
                    if (userInfo.getFund() != null) {
                        initCPS(userInfo.getFund());
                    }
                    break;
                case 1:
                    myListView3.setVisibility(View.VISIBLE);
                    layoutNodata2.setVisibility(View.GONE);
                    userInfo = (UserInfo) msg.obj;
                    if (userInfo.getPlan() != null) {
                        initJinNang(userInfo.getPlan());
                    }
                    break;
                case 2:
                    userInfo = (UserInfo) msg.obj;
                    init();
                    break;
                // All three event types in this group reload with flag 0, so only the fund section
                // is redrawn when the reply arrives.
                case EventBusTag.ACTION_UPDATE_GAOSHOULIST:
                    getUserData(0);
                    break;
                case EventBusTag.ACTION_START_GAOSHOUS:
                    getUserData(0);
                    break;
                case EventBusTag.ACTION_UPDATE_GAOSHOUUI:
                    // The own-product list is reloaded from the server, so the row that was
                    // removed disappears whichever item the event was about.
                    getUserData(0);
                    break;
                case EventBusTag.ACTION_NEW_KIT_SUCCESS:
                    getUserData(1);
                    break;
                case EventBusTag.ACTION_STOP_KIT_SUCCESS:
                    // Flag 2 rebuilds the whole screen later, when the reply arrives. The height
                    // recalculation on the next line runs at once, on myListView3's current
                    // adapter.
                    getUserData(2);
                    AppUtil.setListViewHeightBasedOnChildren(myListView3);
                    break;
            }
        }

    };

}
