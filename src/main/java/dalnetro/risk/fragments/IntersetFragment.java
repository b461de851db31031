/*
 * Shows the buy/sell order book for the current stock and the user's simulated holding in it, and
 * opens buy or sell screens from two tabs. initLayout reads the quote from
 * StockDetailActivity.StockCur. For codes ending in one of two fixed suffixes it greys out
 * trading; for all other codes it wires the tabs, requests the trade account and draws the order
 * book. The account reply comes back through getTradeAccount's HTTP callback as message 291 to
 * handler. handler sets simulatedTradeModel and myStock, which onClick later reads for the sell
 * tab. refresh asks mHandler to redraw the order book.
 */
package dalnetro.risk.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import dalnetro.risk.R;
import dalnetro.risk.activitys.BuyAndSellStockActivity;
import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.activitys.StockDetailActivity;
import dalnetro.risk.models.SimulatedTradeModel;
import dalnetro.risk.models.StockData;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;

public class IntersetFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.tv_shizhi)
    TextView tvShizhi;
    @Bind(R.id.tv_cangwei)
    TextView tvCangwei;
    @Bind(R.id.tv_yingkui1)
    TextView tvYingkui1;
    @Bind(R.id.tv_yingkui2)
    TextView tvYingkui2;
    @Bind(R.id.tv_chicang)
    TextView tvChicang;
    @Bind(R.id.tv_keyong)
    TextView tvKeyong;
    @Bind(R.id.tv_chengben)
    TextView tvChengben;
    @Bind(R.id.tv_xianjia)
    TextView tvXianjia;
    @Bind(R.id.layout_tab1)
    RelativeLayout layoutTab1;
    @Bind(R.id.layout_tab2)
    RelativeLayout layoutTab2;


    @Bind(R.id.mai_out_yi)
    TextView maiOutYi;
    @Bind(R.id.sp1)
    TextView sp1;
    @Bind(R.id.sa1)
    TextView sa1;
    @Bind(R.id.mai_out_er)
    TextView maiOutEr;
    @Bind(R.id.sp2)
    TextView sp2;
    @Bind(R.id.sa2)
    TextView sa2;
    @Bind(R.id.mai_out_san)
    TextView maiOutSan;
    @Bind(R.id.sp3)
    TextView sp3;
    @Bind(R.id.sa3)
    TextView sa3;
    @Bind(R.id.mai_out_si)
    TextView maiOutSi;
    @Bind(R.id.sp4)
    TextView sp4;
    @Bind(R.id.sa4)
    TextView sa4;
    @Bind(R.id.mai_out_wu)
    TextView maiOutWu;
    @Bind(R.id.sp5)
    TextView sp5;
    @Bind(R.id.sa5)
    TextView sa5;
    @Bind(R.id.mai_in_yi)
    TextView maiInYi;
    @Bind(R.id.bp1)
    TextView bp1;
    @Bind(R.id.ba1)
    TextView ba1;
    @Bind(R.id.mai_in_2)
    TextView maiIn2;
    @Bind(R.id.bp2)
    TextView bp2;
    @Bind(R.id.ba2)
    TextView ba2;
    @Bind(R.id.mai_in_3)
    TextView maiIn3;
    @Bind(R.id.bp3)
    TextView bp3;
    @Bind(R.id.ba3)
    TextView ba3;
    @Bind(R.id.mai_in_4)
    TextView maiIn4;
    @Bind(R.id.bp4)
    TextView bp4;
    @Bind(R.id.ba4)
    TextView ba4;
    @Bind(R.id.mai_in_5)
    TextView maiIn5;
    @Bind(R.id.bp5)
    TextView bp5;
    @Bind(R.id.ba5)
    TextView ba5;

    @Bind(R.id.line_bs)
    View lineBs;

    /**
     * Holds the last parsed account reply. It is replaced on every 291 message, and onClick reads
     * it to find the sell tab's stock index.
     */
    SimulatedTradeModel simulatedTradeModel;
    /**
     * The entry of the account's stock list whose code equals sd.Code. It is assigned only inside
     * the match test in handler.
     */
    SimulatedTradeModel.StocksEntity myStock;
    /**
     * Quote captured once in initLayout. The order book values, the code used for matching and the
     * code sent in intents all come from it.
     */
    StockData sd;

    /**
     * Account id read from stored preferences and sent as the account parameter of the request. It
     * is an empty string when nothing is stored.
     */
    String act;
    public static IntersetFragment getInstance(Bundle bundle) {
        IntersetFragment intersetFragment = new IntersetFragment();
        intersetFragment.setArguments(bundle);
        return intersetFragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_interset;
    }

    @Override
    protected void initLayout() {
        // StockCur must be non-null here. Both the suffix test below and showBuyAndSell read Code
        // and the price arrays from it.
        sd = StockDetailActivity.StockCur;
        act = Remember.getString("tradeId", "");
        // For either suffix, both tabs are greyed out and get no click listener, lineBs is shown,
        // and neither the account request nor the order book drawing runs.
        if (sd.Code.endsWith("000001") || sd.Code.endsWith("399001")) {
            layoutTab1.setBackgroundResource(R.color.grey_300);
            layoutTab2.setBackgroundResource(R.color.grey_300);
            lineBs.setVisibility(View.VISIBLE);
        } else {
            layoutTab1.setOnClickListener(this);
            layoutTab2.setOnClickListener(this);
            // The request is asynchronous, so handler fills the holding views later. The order
            // book is drawn now from sd without waiting for the reply.
            getTradeAccount();
            showBuyAndSell();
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
            case R.id.layout_tab1:
                // isUser defaults to false, so with no stored flag the login screen opens and the
                // break skips the trade screen.
                if (!Remember.getBoolean("isUser", false)) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    break;
                }
                Intent intentBuy = new Intent(getActivity(), BuyAndSellStockActivity.class);
                intentBuy.putExtra("from", "buy");
                intentBuy.putExtra("code", sd.Code);
                intentBuy.putExtra("name", sd.Name);
                startActivity(intentBuy);
                break;
            case R.id.layout_tab2:
                if (!Remember.getBoolean("isUser", false)) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    break;
                }
                Intent intentSell = new Intent(getActivity(), BuyAndSellStockActivity.class);
                intentSell.putExtra("from", "sell");
                intentSell.putExtra("code", sd.Code);
                intentSell.putExtra("name", sd.Name);
                // The stock extra is myStock's position in the current list. It is added only
                // after a reply has matched this stock; before that, the sell screen gets no
                // index.
                if (myStock != null) intentSell.putExtra("stock", simulatedTradeModel.getStocks().indexOf(myStock));
                startActivity(intentSell);
                break;
            default:
                break;
        }

    }


    /**
     * A default-constructed Handler is tied to the looper of the thread that creates the fragment.
     * Message 1 redraws the order book on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showBuyAndSell();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Any thread can call this; the redraw itself runs on mHandler's thread, not on the caller's.
     */
    public void refresh() {
        mHandler.sendEmptyMessage(1);
    }

    public void showBuyAndSell() {
        // This test reads the static StockCur directly, while the values shown come from sd. When
        // the second character is '0', all ten rows stay as laid out.
        if (StockDetailActivity.StockCur.Code.charAt(1) != '0')//指数没有买卖盘
        {
            // Parallel arrays map level i to its views: sps[i], sas[i], bps[i] and bas[i].
            TextView[] sps = {sp1, sp2, sp3, sp4, sp5};
            TextView[] sas = {sa1, sa2, sa3, sa4, sa5};
            TextView[] bps = {bp1, bp2, bp3, bp4, bp5};
            TextView[] bas = {ba1, ba2, ba3, ba4, ba5};
            for (int i = 0; i < 5; ++i) {
                // Sell and Buy interleave price and volume per level: price at 2i, volume at 2i+1.
                // For example, i = 2 reads Sell[4] and Sell[5]. Volumes are truncated to int and
                // shown as -- when notZero rejects them.
                showPrice(sps[i], sd.Sell[i * 2], sd.Close, sd.Dot);
                showText(sas[i], R.color.main_orange, StockData.notZero(sd.Sell[i * 2 + 1]) ? ((int) sd.Sell[i * 2 + 1]) + "" : "--");
                showPrice(bps[i], sd.Buy[i * 2], sd.Close, sd.Dot);
                showText(bas[i], R.color.main_orange, StockData.notZero(sd.Buy[i * 2 + 1]) ? ((int) sd.Buy[i * 2 + 1]) + "" : "--");
            }

        }
    }

    /**
     * 显示报价
     *
     * @param tv    控件
     * @param price 当前要显示的价格
     * @param close 昨日收盘，大于昨收高色，小于低色，
     */
    public void showPrice(TextView tv, float price, float close, int dot) {
        int color = R.color.TextColor;
        String txt = "--.--";
        // If either price or close fails notZero, the defaults stay: TextColor and --.--. For
        // example, price 10.5 with close 10.0 picks UpColor; equal values keep TextColor but still
        // show the formatted price.
        if (StockData.notZero(price) && StockData.notZero(close)) {
            if (price > close)
                color = R.color.UpColor;
            else if (price < close)
                color = R.color.DownColor;
            // formatPrice gets the decimal count dot and width 12; trim drops any surrounding
            // spaces from the result.
            txt = StockData.formatPrice(price, dot, 12).trim();
        }
        showText(tv, color, txt);
    }

    public void showText(TextView tv, int color, String txt) {
        // color is a resource id resolved through the activity's resources, so mActivity must be
        // attached when this runs.
        tv.setTextColor(mActivity.getResources().getColor(color));
        tv.setText(txt);
    }

    /**
     * Market value of all holdings, summed afresh from each 291 message.
     */
    double countmarketValue = 0;
    /**
     * Receives parsed account replies from the HTTP callback as message 291 and updates the
     * holding views on its own thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 291:
                    simulatedTradeModel = (SimulatedTradeModel) msg.obj;
                    countmarketValue = 0;
                    // A null reply or a null stock list leaves the total at zero and skips every
                    // view update, including greying out the sell tab.
                    if (simulatedTradeModel != null && simulatedTradeModel.getStocks() != null) {
                        for (SimulatedTradeModel.StocksEntity stock : simulatedTradeModel.getStocks()) {
                            // The loop keeps scanning after a match so that every holding enters
                            // the total. If codes are duplicated, the last match wins.
                            if (TextUtils.equals(stock.getCode(), sd.Code)) {
                                myStock = stock;
                            }
                            // Held quantity is free + freeze + income. The total sums price times
                            // that quantity over all holdings.
                            int count = stock.getFree() + stock.getFreeze() + stock.getIncome();
                            countmarketValue += stock.getPrice() * count;
                        }
                        if (myStock != null) {
                            // Example: price 12, cost 10, count 500, free cash 80000, freeze 0 and
                            // all holdings worth 20000. That gives marketValue 6000, total 100000,
                            // ratio 0.06, gain (2 × 500) / 10000 = 0.10万 and rate 20.00%.
                            int count = myStock.getFree() + myStock.getFreeze() + myStock.getIncome();
                            //持仓市值
                            double marketValue = myStock.getPrice() * count;
                            //总资产
                            double countMoney = simulatedTradeModel.getFree() + simulatedTradeModel.getFreeze() + countmarketValue;
                            //仓位
                            double positionRatio = marketValue / countMoney;
                            //盈亏额
                            String spendMoney = String.format("%.2f", ((myStock.getPrice() - myStock.getCost()) * count) / 10000) + "万";
                            //盈亏率
                            String rateMoney = String.format("%.2f", ((myStock.getPrice() - myStock.getCost()) / myStock.getCost()) * 100) + "%";
                            tvShizhi.setText(String.format("%.2f", (marketValue / 10000)) + "万");
                            // The ratio is truncated, not rounded, so 0.0699 shows as 6%.
                            tvCangwei.setText(String.valueOf((int) (positionRatio * 100)) + "%");
                            // With zero quantity, the text is the negated cost divided by 10000;
                            // for example, cost 5000 shows -0.50万.
                            tvYingkui1.setText(count == 0 ? String.format("%.2f", (-myStock.getCost() / 10000)) + "万" : spendMoney);
                            if (count == 0) {
                                // A positive cost sets DownColor and a zero cost sets TextColor; a
                                // negative cost leaves the existing color.
                                if (myStock.getCost() / 10000 > 0) {
                                    tvYingkui1.setTextColor(mActivity.getResources().getColor(R.color.DownColor));
                                } else if (myStock.getCost() / 10000 == 0) {
                                    tvYingkui1.setTextColor(mActivity.getResources().getColor(R.color.TextColor));
                                }
                            } else {
                                // With a holding, the color follows price minus cost: DownColor
                                // below cost, UpColor above it, TextColor when equal.
                                if (myStock.getPrice() - myStock.getCost() < 0) {
                                    tvYingkui1.setTextColor(mActivity.getResources().getColor(R.color.DownColor));
                                } else if (myStock.getPrice() - myStock.getCost() > 0) {
                                    tvYingkui1.setTextColor(mActivity.getResources().getColor(R.color.UpColor));
                                } else {
                                    tvYingkui1.setTextColor(mActivity.getResources().getColor(R.color.TextColor));
                                }
                            }
                            // Passes the fractional gain over cost to AppUtil.setTextColor for
                            // tvYingkui2; for example, (12 − 10) / 10 = 0.2.
                            AppUtil.setTextColor(mActivity, tvYingkui2, (myStock.getPrice() - myStock.getCost()) / myStock.getCost());
                            tvChicang.setText(String.valueOf(count));
                            tvKeyong.setText(String.valueOf(myStock.getFree()));
                            tvChengben.setText(count == 0 ? "--" : String.format("%.2f", myStock.getCost()));
                            tvXianjia.setText(String.format("%.2f", myStock.getPrice()));
                            // Equal price and cost set no color here, so the view keeps the color
                            // it had.
                            if (myStock.getPrice() > myStock.getCost()) {
                                tvXianjia.setTextColor(mActivity.getResources().getColor(R.color.UpColor));
                            } else if (myStock.getPrice() < myStock.getCost()) {
                                tvXianjia.setTextColor(mActivity.getResources().getColor(R.color.DownColor));
                            }
                            // This break leaves the switch, so the sell tab below is disabled only
                            // when no entry matched this stock.
                            break;
                        }
                        // Without a matching holding, the sell tab is greyed out and loses its
                        // listener, while the buy tab stays active.
                        layoutTab2.setBackgroundResource(R.color.grey_300);
                        layoutTab2.setOnClickListener(null);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取模拟交易主账户
     */
    public void getTradeAccount() {
        // Sends request code 24610 with act as the account parameter. On success, the body is
        // parsed into SimulatedTradeModel and passed to handler as message 291, so all view
        // updates run in handler.
        ApiUtils.getInstance().send(mActivity, 24610, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // An exception while decoding or parsing is caught and printed before
                    // sendMessage, so no message is sent in that case.
                    String responseString = new String(responseBody, "UTF-8");
                    Message message = new Message();
                    message.what = 291;
                    message.obj = ApiUtils.getInstance().parserJsontoT(SimulatedTradeModel.class, responseString);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // A failure only logs the body and the error; the holding views and the tabs
                    // stay as they were.
                    String responseString = new String(responseBody, "UTF-8");
                    DebugLog.e(responseString + error);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }, null, "account", act);
    }
}
