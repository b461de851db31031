/*
 * Shows one user's simulated trading account: its starting capital, total assets, return curve and
 * current holdings. initLayout reads the user, follow flag and id from the intent, wires the
 * clicks and calls getTradeAccount, whose response is parsed into a SimulatedTradeModel and sent
 * to handler as message 0x01. handler sums the holdings into countMoney before calling initUI,
 * filling the curve and calling initCurrentPosition, because the header and the position ratios
 * both divide by that total. isfollow decides whether tabs 5 and 6 open further screens and
 * whether holding rows show names, codes and prices in full or masked.
 */
package dalnetro.risk.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.demievil.library.RefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.adapters.CurrentPostionAdapter;
import dalnetro.risk.models.SimulatedTradeModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.CircleImageView;
import dalnetro.risk.views.RateCurveView;

/**
 * 交易详情
 */
public class UserTradeDetailActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_search)
    ImageView ivSearch;
    @Bind(R.id.iv_qa)
    ImageView ivQa;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_save)
    TextView tvSave;
    @Bind(R.id.layout_nav)
    LinearLayout layoutNav;
    @Bind(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_target_rate)
    TextView tvTargetRate;
    @Bind(R.id.textView73)
    TextView textView73;
    @Bind(R.id.tv_current_rate)
    TextView tvCurrentRate;
    @Bind(R.id.tv1)
    TextView tv1;
    @Bind(R.id.tv_current_income)
    TextView tvCurrentIncome;
    @Bind(R.id.tv111)
    TextView tv111;
    @Bind(R.id.tv_start_time)
    TextView tvStartTime;
    @Bind(R.id.imageView28)
    ImageView imageView28;
    @Bind(R.id.tv_style)
    TextView tvStyle;
    @Bind(R.id.ratecurve)
    RateCurveView rateCurve;
    @Bind(R.id.tv_vs)
    TextView tvVs;
    @Bind(R.id.view)
    View view;
    @Bind(R.id.textView45)
    TextView textView45;
    @Bind(R.id.tv_positions)
    TextView tvPositions;
    @Bind(R.id.layout_chicang)
    RelativeLayout layoutChicang;
    @Bind(R.id.tv_code)
    TextView tvCode;
    @Bind(R.id.tv_target_gains)
    TextView tvTargetGains;
    @Bind(R.id.tv_actual_income)
    TextView tvActualIncome;
    @Bind(R.id.tv_cycle)
    TextView tvCycle;
    @Bind(R.id.layout_list)
    LinearLayout layoutList;
    @Bind(R.id.mylistview_1)
    ListView mylistview1;
    @Bind(R.id.layout_scrollview)
    ScrollView layoutScrollview;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;
    @Bind(R.id.layout_tab5)
    TextView layoutTab5;
    @Bind(R.id.layout_tab6)
    TextView layoutTab6;
    @Bind(R.id.progressBar2)
    ProgressBar progressBar2;
    @Bind(R.id.layout_load)
    RelativeLayout layoutLoad;
    /**
     * False unless the intent sets it; onClick and every CurrentPositionAdapter row read it.
     */
    boolean isfollow;
    /**
     * Taken from the intent and must be present: its getTrade().getId() is the account id for the
     * request and for each screen opened from here.
     */
    UserInfo userInfo;
    String userId;
    /**
     * Free plus frozen cash plus the market value of all holdings; set in handler and used as the
     * divisor for the asset ratio and every position percentage.
     */
    double countMoney;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_usertrade_detail;
    }

    /**
     * The extras are read first because getTradeAccount, called last, reads userInfo when it
     * builds the request.
     */
    @Override
    protected void initLayout() {
        ivBack.setVisibility(View.VISIBLE);
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        isfollow = getIntent().getBooleanExtra("isfollow", false);
        userId = getIntent().getStringExtra("id");
        tvTitle.setText("交易详情");
        tvStyle.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        layoutTab5.setOnClickListener(this);
        layoutTab6.setOnClickListener(this);
        mRefreshLayout.setChildView(mylistview1);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_dark);
        // Pull-to-refresh only hides the indicator after 1000 ms; it sends no new request.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        getTradeAccount();
    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    /**
     * Needs simulatedTradeModel and countMoney already set, which is why handler calls it only
     * after computing the total for a non-null model.
     */
    public void initUI() {
        //用户名头像
        AppUtil.ClickUserIcon(mActivity, userId, ivAvatar, false);
        AppUtil.CustomShowUserName(mActivity, tvName, userInfo.getName(), userId, false);
        //初始资金
        tvTargetRate.setText(simulatedTradeModel.getInit() / 10000 + "万");
        //当前总资产
        tvCurrentRate.setText(String.format("%.2f", countMoney / 10000) + "万");
        // Passes the return on initial capital; e.g. init 100000 and countMoney 110000 give
        // (110000 − 100000) / 100000 = 0.1.
        AppUtil.setTextColor(mActivity, tvCurrentIncome, (countMoney - simulatedTradeModel.getInit()) / simulatedTradeModel.getInit());
        //初始交易日期
        tvStartTime.setText("开始交易日期  " + AppUtil.getDataByLong(simulatedTradeModel.getTime()));
        // The HTML font tags colour the three parts of the label differently inside one TextView.
        String str = "<font color='#ff4b52'>近60日收益</font><font color='#999999'>vs</font><font color='#3f9ff1'>沪深300</font>";
        tvVs.setText(Html.fromHtml(str));

    }

    /**
     * Sum of price times share count over all holdings, added to in handler; it starts at 0 when
     * the activity is created.
     */
    double countmarketValue = 0D;//总市值
    /**
     * Sum of (price − cost) × share count over the same holdings.
     */
    double currentGainLoss = 0;

    /**
     * Tabs 5 and 6 open their screens only when isfollow is true and otherwise show a toast; the
     * style view and the back button act either way.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_tab5:
                if (isfollow) {
                    Intent intent = new Intent(mActivity, EntrustQueryActivity.class);
                    intent.putExtra("act", userInfo.getTrade().getId());
                    startActivity(intent);
                } else {
                    FrenchToast.with(mActivity).showText("请先跟随");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_style:
                Intent styleIntent = new Intent(mActivity, TradeStyleActivity.class);
                styleIntent.putExtra("act", userInfo.getTrade().getId());
                startActivity(styleIntent);
                break;
            case R.id.layout_tab6:
                if (isfollow) {
                    Intent intent2 = new Intent(mActivity, GensuiHistoryActivity.class);
                    intent2.putExtra("userId", userInfo.getTrade().getId());
                    startActivity(intent2);//跟随历史
                } else {
                    FrenchToast.with(mActivity).showText("请先跟随");
                }
                break;
        }
    }

    SimulatedTradeModel simulatedTradeModel;

    /**
     * Receives the parsed model from the network callback; 0x01 is the only message it acts on,
     * and any other is passed to super alone.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x01:
                    simulatedTradeModel = (SimulatedTradeModel) msg.obj;
                    // Each step has its own null check. A null model skips everything except
                    // hiding the spinner and the loading layout, and a null stock list counts
                    // as no holdings, so countMoney is the cash alone.
                    if (simulatedTradeModel != null) {
                        if (simulatedTradeModel.getStocks() != null) {
                        for (SimulatedTradeModel.StocksEntity stock : simulatedTradeModel.getStocks()) {
                            // Shares held are the free, frozen and income counts together.
                            // Example: free 800, freeze 200, income 0 at price 10 adds 10000 to
                            // the market value; with cost 8 it adds 2000 to the gain/loss.
                            int count = stock.getFree() + stock.getFreeze() + stock.getIncome();
                            countmarketValue += stock.getPrice() * (count);//市值总计
                            currentGainLoss += (stock.getPrice() - stock.getCost()) * count;//浮动盈亏
                        }
                        }
                        // Example: free cash 50000, frozen 0 and market value 10000 give
                        // countMoney 60000, which initUI shows as "6.00万".
                        countMoney = simulatedTradeModel.getFree() + simulatedTradeModel.getFreeze() + countmarketValue;//总金额
                    }
                    if (simulatedTradeModel != null) {
                        initUI();
                    }
                    if (simulatedTradeModel != null && simulatedTradeModel.getCurve() != null) {
                        // The curve rates are copied into a float array of the same length and
                        // order, because RateCurveView.setData takes floats together with the rday
                        // value.
                        float[] floats = new float[simulatedTradeModel.getCurve().getRates().length];
                        for (int i = 0; i < simulatedTradeModel.getCurve().getRates().length; i++) {
                            floats[i] = (float) simulatedTradeModel.getCurve().getRates()[i];
                        }
                        rateCurve.setData(floats, simulatedTradeModel.getCurve().getRday());
                    }
                    if (simulatedTradeModel != null && simulatedTradeModel.getStocks() != null) {
                        initCurrentPosition(simulatedTradeModel.getStocks());
                    }

                    // Runs even when the model is null, so a successful reply clears the refresh
                    // indicator and the loading layout.
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    layoutLoad.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * 调接口
     */
    public void getTradeAccount() {
        // Sends request 24610 with the "account" parameter set to the trade id from userInfo. On
        // success the body is decoded as UTF-8 and parsed; if decoding or parsing throws, the
        // exception is only printed, no message is sent and layoutLoad stays visible.
        ApiUtils.getInstance().send(mActivity, 24610, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    final String str = new String(responseBody, "UTF-8");
                    Message message = new Message();
                    message.what = 0x01;
                    message.obj = ApiUtils.getInstance().parserJsontoT(SimulatedTradeModel.class, str);
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Clears the same loading state that handler clears, shows a failure toast and logs
            // the body followed by the error, an absent body being logged as an empty string.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                layoutLoad.setVisibility(View.GONE);
                FrenchToast.with(mActivity).showText("加载失败");
                try {
                    final String str = responseBody == null ? "" : new String(responseBody, "UTF-8");
                    DebugLog.e(str + error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, "account", userInfo.getTrade().getId());
    }


    CurrentPostionAdapter currentPostionAdapter;

    /**
     * Sums each holding's share of countMoney to get the overall position. Example: one holding
     * worth 10000 out of 60000 gives 0.1666, shown as "仓位 16%" because the cast to int truncates.
     * Each call builds a new adapter.
     */
    public void initCurrentPosition(List<SimulatedTradeModel.StocksEntity> list) {
        double totalPositionRatio = 0;
        for (SimulatedTradeModel.StocksEntity stock : list) {
            int count = stock.getFree() + stock.getFreeze() + stock.getIncome();
            double marketValue = stock.getPrice() * (count);
            totalPositionRatio += marketValue / countMoney;
        }
        tvPositions.setText("仓位 " + (int) (totalPositionRatio * 100) + "%");
        CurrentPositionAdapter currentPositionAdapter = new CurrentPositionAdapter(mActivity, R.layout.item_currentposition, countMoney);
        currentPositionAdapter.setDatas(list);
        mylistview1.setAdapter(currentPositionAdapter);
        // Sizes the list to fit all its rows so that the enclosing scroll view does the scrolling,
        // then scrolls that view back to the top.
        AppUtil.setListViewHeightBasedOnChildren(mylistview1);
        layoutScrollview.smoothScrollTo(0, 0);
    }


    /**
     * An inner class, so rows read the activity's isfollow at the moment they are filled; its
     * countMoney is a copy taken at construction.
     */
    public class CurrentPositionAdapter extends BGAAdapterViewAdapter<SimulatedTradeModel.StocksEntity> {
        double countMoney;
        Context context;

        public CurrentPositionAdapter(Context context, int itemLayoutId, double countMoney) {
            super(context, itemLayoutId);
            this.countMoney = countMoney;
            this.context = context;
        }

        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final SimulatedTradeModel.StocksEntity model) {
            if (model != null) {
                int count = model.getFree() + model.getFreeze() + model.getIncome();
                double marketValue = model.getPrice() * (count);//市值
                String GainLoss = String.format("%.2f", (model.getPrice() - model.getCost()) * count / 10000) + "万";//盈亏
                String s = String.format("%.2f", (model.getPrice() - model.getCost()) * 100 / model.getCost()) + "%";//盈亏百分比
                double positionRatio = marketValue / countMoney;//仓位
                AppUtil.setTextColor(mContext, viewHolderHelper.getView(R.id.tv4), model.getRate());
                // When not followed, the name becomes "----", both prices "--", and the code keeps
                // only characters 2 to 4 plus "xxx", e.g. "sh600519" shows "600xxx" instead of
                // "600519"; this masked form needs codes of at least five characters.
                viewHolderHelper.setText(R.id.tv1, isfollow ? model.getName() : "----")
                        .setText(R.id.tv2, isfollow ? model.getCode().substring(2) : model.getCode().substring(2, 5) + "xxx")
                        .setText(R.id.tv3, GainLoss)
                        .setText(R.id.tv5, count + "")
                        .setText(R.id.tv6, (int) (positionRatio * 100) + "%")
                        .setText(R.id.tv7, isfollow ? String.format("%.2f", model.getCost()) : "--")
                        .setText(R.id.tv8, isfollow ? String.format("%.2f", model.getPrice()) : "--")
                        .setTextColor(R.id.tv8, model.getPrice() > model.getCost() ? context.getResources().getColor(R.color.UpColor) : context.getResources().getColor(R.color.DownColor))
                        .setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, StockDetailActivity.class);
                                intent.putExtra("stockname", model.getName());
                                intent.putExtra("stockCode", model.getCode());
                                context.startActivity(intent);
                            }
                        });
                // A row with no shares shows "--" for the cost and minus the cost divided by 10000
                // as the gain/loss, overriding the values set above.
                if (count == 0) {
                    viewHolderHelper.setText(R.id.tv7, "--").setText(R.id.tv3, String.format("%.2f", -model.getCost() / 10000) + "万");
                }

            }


        }
    }
}
