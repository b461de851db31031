/*
 * Shows one user's trading account: totals, a 60-day rate curve and an expandable list of current
 * positions, refreshed on pull-to-refresh or on an event. initLogic reads the user id from the
 * intent and calls getTradeAccount, whose success callback posts the parsed SimulatedTradeModel to
 * the handler as what 1. The handler sums market value and cost-based gain over the stocks into
 * fields, derives total assets, then fills the header, curve and list through initHead and
 * initCurrentPosition. The running totals are shared fields that only ever grow inside the
 * handler, so every refetch path zeroes them before calling getTradeAccount.
 */
package dalnetro.risk.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.demievil.library.RefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.adapters.CurrentPostionAdapter;
import dalnetro.risk.models.SimulatedTradeModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.views.AnimatedExpandableListView;
import dalnetro.risk.views.RateCurveView;

/**
 * 自营盘
 */
public class ProprietaryDiscActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are filled by the generated ViewBinder, which writes them directly and casts to
     * the exact declared types, so names and types here must match that binder.
     */
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_search)
    ImageView ivSearch;
    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_market_value)
    TextView tvMarketValue;
    @Bind(R.id.tv_profit_loss)
    TextView tvProfitLoss;
    @Bind(R.id.tv_available)
    TextView tvAvailable;
    @Bind(R.id.tv_freeze)
    TextView tvFreeze;
    @Bind(R.id.textView38)
    TextView textView38;
    @Bind(R.id.tv_current_income)
    TextView tvCurrentIncome;
    @Bind(R.id.textView39)
    TextView textView39;
    @Bind(R.id.tv_my_assets)
    TextView tvMyAssets;
    @Bind(R.id.tv_init_money)
    TextView tvInitMoney;
    @Bind(R.id.textView40)
    TextView textView40;
    @Bind(R.id.textView41)
    TextView textView41;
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
    @Bind(R.id.textView46)
    TextView textView46;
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
    AnimatedExpandableListView mylistview1;
    @Bind(R.id.layout_tab5)
    TextView layoutTab5;
    @Bind(R.id.layout_tab6)
    TextView layoutTab6;
    @Bind(R.id.layout_tab7)
    TextView layoutTab7;
    @Bind(R.id.layout_scrollview)
    ScrollView layoutScrollview;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;
    @Bind(R.id.layout_load)
    RelativeLayout layoutLoad;
    @Bind(R.id.layout_bg)
    RelativeLayout layout_bg;
    /**
     * Latest parsed account; replaced on each successful response and may be null if parsing
     * yields nothing.
     */
    SimulatedTradeModel simulatedTradeModel;
    /**
     * Running sums over the stocks: market value is price times held count, gain is (price minus
     * cost) times count. They are added to, never assigned, in the handler, so they must be zeroed
     * before each fetch or values would double.
     */
    double countmarketValue = 0, currentGainLoss = 0;
    CurrentPostionAdapter currentPostionAdapter;
    /**
     * User id taken from the intent's "userId" extra; sent as the "account" request parameter and
     * passed on to the tab screens.
     */
    String act;
    /**
     * Total assets: free cash plus frozen cash plus the summed market value, set in the handler
     * before initHead and initCurrentPosition read it.
     */
    double countMoney;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.actovity_proprietarydisc;
    }

    @Override
    protected void initLayout() {
        tvTitle.setText("自营盘");
        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        layoutTab5.setOnClickListener(this);
        layoutTab6.setOnClickListener(this);
        layoutTab7.setOnClickListener(this);
        // Gives the refresh layout the list as the child it watches when deciding whether a pull
        // should start a refresh.
        mRefreshLayout.setChildView(mylistview1);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_dark);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay the totals are reset and the account refetched; the
                // refresh indicator is stopped later by the handler or the failure callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        countMoney = 0;
                        countmarketValue = 0;
                        currentGainLoss = 0;
                        getTradeAccount();
                    }
                }, 1000);
            }
        });
        // Html.fromHtml turns the font tags into coloured spans, so the three parts of the label
        // render in separate colours in one TextView.
        String str="<font color='#ff4b52'>近60日收益</font><font color='#999999'>vs</font><font color='#3f9ff1'>沪深300</font>";
        tvVs.setText(Html.fromHtml(str));
    }

    @Override
    protected void initLogic() {
        // The loading overlay stays up until the first response arrives; both the success path in
        // the handler and the failure callback hide it.
        layoutLoad.setVisibility(View.VISIBLE);
        act=getIntent().getStringExtra("userId");
        getTradeAccount();
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {
        // Forwards the event to the handler with its type as the message code and the model as its
        // payload, so the handling, which touches views, runs on the thread that created the
        // handler rather than the event's thread.
        handler.sendMessage(handler.obtainMessage(ebModel.getType(), ebModel));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // Opening the stock search also closes this screen, so returning from search does
                // not come back here.
                startActivity(new Intent(mActivity,AddStockActivity.class));
                finish();
                break;
            case R.id.layout_tab5:
                // The entrust query screen opens only when a user id was passed in; otherwise the
                // tap does nothing.
                if(act!=null) {
                    Intent intent = new Intent(mActivity, EntrustQueryActivity.class);
                    intent.putExtra("act",act);
                    startActivity(intent);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_tab6:
                // Unlike tab5, this starts the history screen even when act is null, passing the
                // null id along.
                Intent intent3 = new Intent(mActivity, GensuiHistoryActivity.class);
                intent3.putExtra("userId",act);
                startActivity(intent3);
                break;
            case R.id.layout_tab7:
                Intent intent2 = new Intent(mActivity, BuyAndSellStockActivity.class);
                intent2.putExtra("from","nostock");
                startActivity(intent2);
                break;

        }
    }
    public void initHead() {
        // Return on the initial amount, in percent. Example: init 100000 and countMoney 112000
        // give (12000 / 100000) * 100 = 12.0, shown as "12.00" on an up-coloured background.
        double currentincome = (countMoney - simulatedTradeModel.getInit()) / simulatedTradeModel.getInit() * 100;
        if (currentincome > 0) {
            layout_bg.setBackgroundColor(mActivity.getResources().getColor(R.color.UpColor));
        } else if (currentincome < 0) {
            layout_bg.setBackgroundColor(mActivity.getResources().getColor(R.color.DownColor));
        } else {
            layout_bg.setBackgroundColor(mActivity.getResources().getColor(R.color.TextColor));
        }
        tvCurrentIncome.setText(String.format("%.2f", (countMoney - simulatedTradeModel.getInit()) / simulatedTradeModel.getInit() * 100));
        // The initial amount is appended directly instead of going through %.2f like the other
        // totals, so its digits depend on the type getInit returns.
        tvInitMoney.setText(simulatedTradeModel.getInit() / 10000 + "万");
        // Totals are shown in units of ten thousand: with countMoney 112000 this prints "11.20万",
        // and the profit line below prints (112000 - 100000) / 10000 as "1.20万".
        tvMyAssets.setText(String.format("%.2f", countMoney / 10000) + "万");
        tvMarketValue.setText(String.format("%.2f", countmarketValue / 10000) + "万");
        tvProfitLoss.setText(String.format("%.2f", (countMoney - simulatedTradeModel.getInit()) / 10000) + "万");
        tvAvailable.setText(String.format("%.2f",simulatedTradeModel.getFree()/10000.0) + "万");
        tvFreeze.setText(String.format("%.2f",simulatedTradeModel.getFreeze()/ 10000.0) + "万");
    }

    public void initCurrentPosition(final List<SimulatedTradeModel.StocksEntity> stockList) {
        // Sums each stock's share of total assets. Example: two stocks worth 30000 each against
        // countMoney 100000 give 0.3 + 0.3 = 0.6, shown as "60%". The int cast truncates, so 0.599
        // shows as "59%"; an empty list shows "0%".
        double totalPositionRatio = 0;
        for (SimulatedTradeModel.StocksEntity bean : stockList) {
            int count = bean.getFree() + bean.getFreeze() + bean.getIncome();
            double market_value = bean.getPrice() * count;
            totalPositionRatio += market_value / countMoney;
        }
        tvPositions.setText((int) (totalPositionRatio * 100) + "%");
        // A new adapter is built on every load with the current countMoney, so the list always
        // reflects the totals computed for this response.
        currentPostionAdapter = new CurrentPostionAdapter(mActivity, countMoney,null);
        currentPostionAdapter.setData(stockList);
        mylistview1.setAdapter(currentPostionAdapter);
        mylistview1.setGroupIndicator(null);
        // Expanding and collapsing are done here with animation, and returning true stops the
        // list's default toggle from running as well.
        mylistview1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (mylistview1.isGroupExpanded(groupPosition)) {
                    mylistview1.collapseGroupWithAnimation(groupPosition);
                } else {
                    mylistview1.expandGroupWithAnimation(groupPosition);
                }
                // For the last group, a half-second delay lets the expansion start before the
                // outer scroll view is moved down so the newly shown rows come into view.
                if(groupPosition==stockList.size()-1){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutScrollview.smoothScrollTo(0, 1000);
                        }
                    }, 500);
                }
                return true;
            }
        });
        // Each load of positions resets the outer scroll view to the top.
        layoutScrollview.smoothScrollTo(0, 0);
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Case 1 carries the parsed response from getTradeAccount; the model may be
                    // null, so every step below checks it before use.
                    simulatedTradeModel = (SimulatedTradeModel) msg.obj;
                    if (simulatedTradeModel != null && simulatedTradeModel.getStocks() != null && simulatedTradeModel.getStocks().size() > 0){
                        for (SimulatedTradeModel.StocksEntity bean : simulatedTradeModel.getStocks()) {
                            int count = bean.getFree() + bean.getFreeze() + bean.getIncome();
                            countmarketValue += bean.getPrice() * count;
                            currentGainLoss += (bean.getPrice() - bean.getCost()) * count;
                        }
                    }
                    if (simulatedTradeModel != null) {
                        // Total assets combine free and frozen cash with the market value just
                        // summed; initHead and initCurrentPosition both divide by this value.
                        countMoney = simulatedTradeModel.getFree() + simulatedTradeModel.getFreeze() + countmarketValue;
                    }
                    if (simulatedTradeModel != null) {
                        initHead();
                    }
                    if (simulatedTradeModel != null && simulatedTradeModel.getCurve() != null){
                        // The curve view takes floats, so each double rate is narrowed into a new
                        // array of the same length.
                        float[] floats=new float[simulatedTradeModel.getCurve().getRates().length];
                        for(int i=0;i<simulatedTradeModel.getCurve().getRates().length;i++){
                            floats[i]=(float) simulatedTradeModel.getCurve().getRates()[i];
                        }
                        DebugLog.e("floats.lenth" + floats.length);
                        // Curves with fewer than two points are replaced by two zeros, so the view
                        // always receives at least two values.
                        if (floats != null && floats.length < 2) {
                            floats = new float[]{0, 0};
                        }
                        rateCurve.setData(floats, simulatedTradeModel.getCurve().getRday());

                    }
                    if (simulatedTradeModel != null && simulatedTradeModel.getStocks() != null){
                        initCurrentPosition(simulatedTradeModel.getStocks());
                    }
                    // Stops the pull-to-refresh spinner when this load came from a refresh; the
                    // initial load leaves it untouched.
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    layoutLoad.setVisibility(View.GONE);
                    break;
                // A refresh event clears the list, zeroes the running totals and refetches; the
                // response then comes back through case 1.
                case EventBusTag.ACTION_REFUSH_ProprietaryDisc:
                    DebugLog.e("EventBusTag1");
                    if (currentPostionAdapter != null) {
                        currentPostionAdapter.setData(null);
                    }
                    countMoney = 0;
                    countmarketValue = 0;
                    currentGainLoss = 0;
                    getTradeAccount();
                    DebugLog.e("EventBusTag2");
                    break;
            }
        }
    };

    public void getTradeAccount() {
        // Requests the account for the act user id. On success the body is decoded as UTF-8 and
        // the parsed model, which may be null, is posted as what 1. On failure the body is only
        // logged, then the loading overlay is hidden and the refresh indicator stopped.
        ApiUtils.getInstance().send(mActivity, 24610, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String reqStr = new String(responseBody, "UTF-8");
                    Message message = new Message();
                    message.what = 1;
                    // The parsed model is handed to the handler so that the summing and view
                    // updates run on the handler's thread instead of inside this callback.
                    message.obj = ApiUtils.getInstance().parserJsontoT(SimulatedTradeModel.class, reqStr);
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // If responseBody is null the String constructor throws; the catch swallows
                    // it, so the indicator and overlay below are still reset.
                    String reqStr = new String(responseBody, "UTF-8");
                    DebugLog.e(reqStr + error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On failure no what 1 message is posted, so this is the only place the spinner
                // and the loading overlay are cleared for a failed request.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                layoutLoad.setVisibility(View.GONE);
            }
        }, null, "account", act);
    }
}
