/*
 * Shows one stock on screen: its name, code, price and change rate, plus a HistoryView chart of
 * its history items with one of four indicator panels. initLayout does all setup. It requests
 * history sized from the screen width and registers a broadcast receiver that refreshes the quote
 * on each "stock" event. The tab, zoom and ex-right clicks change process-wide values in Constans
 * and then request a redraw, so the chart picks up those settings when it redraws rather than
 * being passed them. After each such change the HistoryMotion overlay is hidden with show(false).
 */
package dalnetro.risk.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.models.Constans;
import dalnetro.risk.models.StockData;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.HistoryMotion;
import dalnetro.risk.views.HistoryView;

import okhttp3.Call;

import org.json.JSONArray;

public class StockBigTrendtActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_code)
    TextView tvCode;
    @Bind(R.id.tv_current_price)
    TextView tvCurrentPrice;
    @Bind(R.id.tv_change_rate)
    TextView tvChangeRate;
    @Bind(R.id.stock_history_view)
    HistoryView stockHistoryView;
    @Bind(R.id.stock_history_line)
    View stockHistoryLine;
    @Bind(R.id.stock_tip_date)
    TextView stockTipDate;
    @Bind(R.id.stock_tip_open)
    TextView stockTipOpen;
    @Bind(R.id.stock_tip_close)
    TextView stockTipClose;
    @Bind(R.id.stock_tip_high)
    TextView stockTipHigh;
    @Bind(R.id.stock_tip_low)
    TextView stockTipLow;
    @Bind(R.id.stock_tip_amount)
    TextView stockTipAmount;
    @Bind(R.id.stock_tip_rate)
    TextView stockTipRate;
    @Bind(R.id.stock_history_tip)
    TableLayout stockHistoryTip;
    @Bind(R.id.iv_poor)
    ImageView ivPoor;
    @Bind(R.id.stock_history_motion)
    AbsoluteLayout stockHistoryMotion;
    @Bind(R.id.chengjiaoliang_big)
    TextView chengjiaoliangBig;
    @Bind(R.id.macd_big)
    TextView macdBig;
    @Bind(R.id.kdj_big)
    TextView kdjBig;
    @Bind(R.id.rsi_big)
    TextView rsiBig;
    @Bind(R.id.stock_history_exright)
    TextView stockHistoryExright;
    @Bind(R.id.stock_history_zoom)
    TextView stockHistoryZoom;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_stockbigtrendt;
    }

    @Override
    protected void initLayout() {
        // Marks the first indicator tab as selected at start. This only sets the view state and
        // does not change Constans.Analyse, so the chart shows whatever panel that value already
        // holds.
        setSelected(chengjiaoliangBig);
        ivPoor.setOnClickListener(this);
        chengjiaoliangBig.setOnClickListener(this);
        macdBig.setOnClickListener(this);
        kdjBig.setOnClickListener(this);
        rsiBig.setOnClickListener(this);
        stockHistoryZoom.setOnClickListener(this);
        StockData sd = StockData.getStockCur();
        // Without a current stock the screen closes. None of the setup in the else branch runs in
        // that case, including the receiver registration, which leaves mBroadcastReceiver null for
        // onDestroy.
        if (sd == null) finish();
        else {
            // The chart view holds the stock object itself, and all later reads and writes go
            // through stockHistoryView._Stock. Quotes, history and chart therefore share this one
            // instance.
            stockHistoryView._Stock = sd;
            mHistoryMotion = new HistoryMotion(findViewById(R.id.stock_history_motion), stockHistoryView, findViewById(R.id.stock_history_line), findViewById(R.id.stock_history_tip));
            tvName.setText(sd.Name);
            // The first two characters of the code are dropped for display; a code shorter than
            // two characters makes substring throw here.
            tvCode.setText(sd.Code.substring(2));
            showQuotes();

            // Receive Broadcast
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only broadcasts whose "event" extra equals "stock" refresh the quote and
                    // chart. The filter registered below matches any intent whose action is the
                    // app package name.
                    String event = intent.getStringExtra("event");
                    if ("stock".equals(event)) {
                        showQuotes();
                        stockHistoryView.postInvalidate();
                    }
                }

            };
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(getPackageName());
            registerReceiver(mBroadcastReceiver, iFilter);
            // Runs after the chart view holds the stock, because getHistory reads and refills
            // _Stock.KdLine.
            getHistory();

            // The ex-right toggle is wired only when the second character of the code is not '0'.
            // Otherwise the control is hidden and Constans.ExRight keeps its value.
            if (stockHistoryView._Stock.Code.charAt(1) != '0') {
                findViewById(R.id.stock_history_exright).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ExRight is a shared flag in Constans, so flipping it here changes it for
                        // every reader. The label is then refreshed to match.
                        Constans.ExRight = !Constans.ExRight;
                        stockHistoryView.postInvalidate();
                        mHistoryMotion.show(false);
                        showExRightText();
                    }
                });
                showExRightText();
            } else findViewById(R.id.stock_history_exright).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onEventAsync(EventBusModel eb) {

    }

    @Override
    public void onClick(View v) {
        setSelected(v);
        // setSelected runs for every click. An id other than the four tabs leaves none of them
        // selected.
        switch (v.getId()){
            case R.id.iv_poor:
                finish();
                break;
            case R.id.chengjiaoliang_big:
                // Each tab stores its indicator index in Constans.Analyse (0 to 3 in tab order),
                // asks the chart to redraw and hides the motion overlay.
                Constans.Analyse = 0;
                stockHistoryView.postInvalidate();
                mHistoryMotion.show(false);
                break;
            case R.id.macd_big:
                Constans.Analyse = 1;
                stockHistoryView.postInvalidate();
                mHistoryMotion.show(false);
                break;
            case R.id.kdj_big:
                Constans.Analyse = 2;
                stockHistoryView.postInvalidate();
                mHistoryMotion.show(false);
                break;
            case R.id.rsi_big:
                Constans.Analyse = 3;
                stockHistoryView.postInvalidate();
                mHistoryMotion.show(false);
                break;
            case R.id.stock_history_zoom:
                // Zoom steps KScale up by 4 and wraps past 20 back to 12: 12 becomes 16, then 20,
                // then 24, which is over 20 and resets to 12. A start value below 12 climbs by 4
                // until it joins that cycle, for example 10, 14, 18, 22, 12.
                Constans.KScale += 4;
                if (Constans.KScale > 20) Constans.KScale = 12;
                stockHistoryView.postInvalidate();
                mHistoryMotion.show(false);
                break;
        }
    }
    /**
     * Selects only the tab whose id equals v's id and deselects the other three.
     */
    public void setSelected(View v) {
        chengjiaoliangBig.setSelected(v.getId() == R.id.chengjiaoliang_big);
        macdBig.setSelected(v.getId() == R.id.macd_big);
        kdjBig.setSelected(v.getId() == R.id.kdj_big);
        rsiBig.setSelected(v.getId() == R.id.rsi_big);
    }

    /**
     * Refreshes the price and change-rate texts from the shared stock, using Close as the
     * reference value for both.
     */
    void showQuotes() {
        View view = findViewById(R.id.layout_stock_history);
        showPrice(R.id.tv_current_price, stockHistoryView._Stock.Price, stockHistoryView._Stock.Close, stockHistoryView._Stock.Dot);
        showRateEx(R.id.tv_change_rate, stockHistoryView._Stock.Price, stockHistoryView._Stock.Close);
    }

    /**
     * Kept so onDestroy can unregister it; it stays null when initLayout closed the screen early.
     */
    BroadcastReceiver mBroadcastReceiver = null;
    /**
     * Created in initLayout. The click handlers call show(false) on it, which relies on the stock
     * having been present.
     */
    HistoryMotion mHistoryMotion = null;

    /**
     * The label text follows Constans.ExRight: the first string when true, the second when false.
     */
    void showExRightText() {
        ((TextView) findViewById(R.id.stock_history_exright)).setText(Constans.ExRight ? " 除权 " : " 复权 ");
    }

    void getHistory() {
        // Width is the value at index 1 of getScreenWidthAndSizeInPx minus TextWidth times
        // PriceLen, and Day = Width / 6 + 20 with integer division. A width of 600 gives 120
        // items. History that already holds at least Day items is kept, and no request is made.
        int Width = (int) (AppUtil.getScreenWidthAndSizeInPx(mActivity)[1] - Constans.TextWidth * StockData.PriceLen);
        int Day = Width / 6 + 20;
        if (stockHistoryView._Stock.KdLine.size() < Day) {
            // The stock code goes in the second slot and Day negated in the last slot.
            Object[] objs = {0, stockHistoryView._Stock.Code, 0, -1, Day * -1};
            try {
                String xml = StockData.encodeObject(objs);
                // The encoded arguments are wrapped in a ubsi element naming the service and
                // method, then sent as the single query parameter j to BASE_HQ_URL.
                xml = "<ubsi service=\"rewin.ecsn.stock.HQData\" method=\"getHistory\">" + xml + "</ubsi>";
                OkHttpUtils.get().url(BaseApp.BASE_HQ_URL)
                        .addParams("j", xml)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                // A request failure is only logged; KdLine and the chart keep
                                // their current data.
                                DebugLog.e(e.toString());
                            }

                            @Override
                            public void onResponse(String response)   {
                                if(response != null && !"".equals(response)){
                                    try {
                                        // The response is a flat JSON array with 8 values per
                                        // record: day, close, open, high, low, amount, one value
                                        // at offset 6 that is not read, and last. For example, 16
                                        // values yield 2 items, read from offsets 0 to 7 and 8 to
                                        // 15.
                                        JSONArray array = new JSONArray(response);
                                        // The list is cleared and refilled while holding its own
                                        // monitor, so other code that synchronizes on the same
                                        // list never runs in the middle of the refill. If a record
                                        // is short, a get call throws, the catch below ends
                                        // parsing, and the items added so far remain.
                                        synchronized (stockHistoryView._Stock.KdLine) {
                                            stockHistoryView._Stock.KdLine.clear();
                                            for (int n = 0; n < array.length(); n += 8) {
                                                StockData.KItem kItem = new StockData.KItem();
                                                kItem.day = array.getInt(n);
                                                kItem.close = (float) array.getDouble(n + 1);
                                                kItem.open = (float) array.getDouble(n + 2);
                                                kItem.high = (float) array.getDouble(n + 3);
                                                kItem.low = (float) array.getDouble(n + 4);
                                                kItem.amount = array.getInt(n + 5);
                                                kItem.last = (float) array.getDouble(n + 7);
                                                stockHistoryView._Stock.KdLine.add(kItem);
                                            }
                                        }
                                        stockHistoryView.postInvalidate();
                                    } catch (Exception e){
                                    }
                                }
                                stockHistoryView.postInvalidate();
                            }
                        });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows Price formatted by StockData.formatPrice with Dot and 12, trimmed. Last serves only in
     * the zero check, and "--.--" is shown when either value fails notZero.
     */
    public void showPrice(int id, float Price, float Last, int Dot) {
        String text = "--.--";
        if (StockData.notZero(Price) && StockData.notZero(Last)) {
            text = StockData.formatPrice(Price, Dot, 12).trim();
        }
        showText(id, text);
    }


    public void showText(int id, String text) {
        TextView tx = (TextView) findViewById(id);
        // The id must belong to a TextView in this layout. Otherwise the cast throws, and an id
        // absent from the layout gives null and a NullPointerException on setText.
        tx.setText(text);
    }

    /**
     * The text comes from StockData.formatRateEx(Price, Last, 12), trimmed, and "-.--%" is the
     * placeholder when either value fails notZero.
     */
    public void showRateEx(int id, float Price, float Last) {
        int Color = getResources().getColor(R.color.TextColor);
        String text = "-.--%";
        if (StockData.notZero(Price) && StockData.notZero(Last)) {
            if (Price > Last) Color = getResources().getColor(R.color.UpColor);
            else if (Price < Last) Color = getResources().getColor(R.color.DownColor);
            text = StockData.formatRateEx(Price, Last, 12).trim();
        }
        showText(id, text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when initLayout got as far as registering; the receiver is null when
        // the screen closed for lack of a stock.
        if (mBroadcastReceiver != null) unregisterReceiver(mBroadcastReceiver);
    }
}
