/*
 * Shows the intraday chart for the stock held in StockDetailActivity.StockCur, plus a bottom
 * dialog with five buy and five sell levels. initLayout points the fragment and its TodayView at
 * that shared StockData and calls refresh, which asks getToday whether the chart needs a redraw.
 * getToday either appends the latest quote to DayTick as a local tick or, when the tick gap grows
 * or no minute data exists yet, fetches minute data over HTTP and appends it to DayLine in the
 * callback. The TodayDoing flag keeps a single request in flight, and DayLine's monitor is held
 * while either list is read or changed.
 */
package dalnetro.risk.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.activitys.StockDetailActivity;
import dalnetro.risk.models.StockData;
import dalnetro.risk.models.StockData.DayItem;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.TodayView;

import okhttp3.Call;

import org.json.JSONArray;

import static dalnetro.risk.activitys.StockDetailActivity.StockCur;
import static dalnetro.risk.models.StockData.formatPrice;
import static dalnetro.risk.models.StockData.notZero;

public class TimeSharingFragment extends BaseFragment {


    public static TimeSharingFragment getInstance(Bundle bundle) {
        TimeSharingFragment fragment = new TimeSharingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_timesharing;
    }

    @Override
    protected void initLayout() {
        //获取实参
        getArguments();
        // sd and the view's _Stock both refer to the StockCur object that getToday updates.
        sd = StockCur;
        stockTodayView._Stock = StockCur;
        //绘制屏幕
        refresh();
        //点击弹出买卖盘
        stockTodayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks open the order-book dialog for every code except the two listed here.
                if (!TextUtils.equals(sd.Code, "10000001") && !TextUtils.equals(sd.Code, "20399001")) {
                    showHandicap();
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

    @Bind(R.id.stock_today_view)
    TodayView stockTodayView;

    /**
     * Repaints here only when getToday appended a local tick; a network fetch repaints from its
     * own callback instead.
     */
    public void refresh() {
        DebugLog.e("TodayView.postInvalidate()");
        if (getToday()) {
            stockTodayView.postInvalidate();
        }
    }

    /**
     * Set before an HTTP request and cleared on error, on an empty response or after parsing, so
     * refresh calls during a fetch return false at once without sending a second request.
     */
    boolean TodayDoing = false;

    private boolean getToday() {
        if (TodayDoing)
            return false;

        //请求参数
        Object[] args = {0, StockDetailActivity.StockCur.Code, 0, 0, 0};
        // This lock is also taken by the response callback before it appends to DayLine.
        synchronized (StockCur.DayLine) {
            //当日分钟图
            if (StockCur.DayLine.size() > 0) {
                //如果有分钟图
                DayItem item = StockCur.DayLine.get(StockCur.DayLine.size() - 1);

                // Start from the last minute item; if ticks have been buffered since, the newest
                // tick's time and amount are compared instead.
                int t = item.time, a = item.amount;
                if (StockCur.DayTick.size() > 0) {
                    t = StockCur.DayTick.get(StockCur.DayTick.size() - 1).time;
                    a = StockCur.DayTick.get(StockCur.DayTick.size() - 1).amount;
                }

                //没有新的时间或成交量则不更新
                if (t >= StockCur.Time || a >= StockCur.Amount)
                    return false;

                //获取秒的时间
                int cs = StockCur.Time;
                // Times are packed as HHMMSS integers and converted to seconds of the day, e.g.
                // 93512 gives 9*3600 + 35*60 + 12 = 34512.
                cs = cs / 10000 * 3600 + cs % 10000 / 100 * 60 + cs % 100;
                int ts = t / 10000 * 3600 + t % 10000 / 100 * 60 + t % 100;

                //增加一点逐笔数据
                if (cs - ts < 120) {
                    // When the current quote is under 120 seconds past the last known point, it is
                    // recorded as a local tick instead of fetching minute data; this is the only
                    // path that returns true.
                    DayItem di = new DayItem();
                    di.time = StockCur.Time;
                    di.price = StockCur.Price;
                    di.amount = StockCur.Amount;

                    StockCur.DayTick.add(di);
                    return true;
                } else {
                    // Otherwise a fetch is needed: the last minute item's time goes into the
                    // fourth request argument and the buffered ticks are dropped.
                    args[3] = item.time;
                    StockCur.DayTick.clear();
                }
            }

            //早起时为空
            if (StockCur.DayLine.size() == 0 && StockCur.Time <= 93000)
                return false;
        }
        //获取分时图
        TodayDoing = true;
        try {
            // args becomes the body of a ubsi getToday call, sent as query parameter j to
            // BaseApp.BASE_HQ_URL.
            String reqtext = StockData.encodeObject(args);
            String reqnode = "<ubsi service=\"rewin.ecsn.stock.HQData\" method=\"getToday\">"
                    + reqtext + "</ubsi>";
            OkHttpUtils.get().url(BaseApp.BASE_HQ_URL).addParams("j", reqnode).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    DebugLog.e(e.toString());
                    // Clearing the flag lets the next refresh try again.
                    TodayDoing = false;
                }

                @Override
                public void onResponse(String response) {
                    DebugLog.e("getToday:" + response);
                    if (response == null || "".equals(response)) {
                        TodayDoing = false;
                        return;
                    }
                    try {
                        // The response is a flat array of triples: time, price, amount.
                        JSONArray ja = new JSONArray(response);
                        if (ja.length() != 0) {
                            synchronized (StockCur.DayLine) {
                                DayItem last = null;
                                if (StockCur.DayLine.size() > 0) {
                                    last = StockCur.DayLine.get(StockCur.DayLine.size() - 1);
                                }
                                int n = 0;
                                while (n < ja.length()) {
                                    DayItem item = new DayItem();
                                    item.time = ja.getInt(n++);
                                    item.price = (float) ja.getDouble(n++);
                                    item.amount = ja.getInt(n++);

                                    // Keep an item only if both its time and its amount exceed the
                                    // last kept one, so overlap with existing data is skipped;
                                    // e.g. after 93100/500, 93100/520 is dropped and 93200/800 is
                                    // added.
                                    if (last == null || item.time > last.time && item.amount > last.amount) {
                                        StockCur.DayLine.add(item);
                                        last = item;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    TodayDoing = false;
                    // Repaints after every non-empty response, even when parsing threw.
                    stockTodayView.postInvalidate();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fetch path returns false; the redraw comes from the callback.
        return false;
    }

    StockData sd;
    /**
     * Price and volume labels for five sell levels (sp/sa) and five buy levels (bp/ba), looked up
     * again each time the dialog opens.
     */
    private TextView sp1, sp2, sp3, sp4, sp5;
    private TextView sa1, sa2, sa3, sa4, sa5;
    private TextView bp1, bp2, bp3, bp4, bp5;
    private TextView ba1, ba2, ba3, ba4, ba5;

    public void showHandicap() {
        // Each click builds a new full-width dialog at the bottom; its layout is set after show()
        // and the labels are looked up only after that.
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity, R.style.dialog_style).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

        Window mWindow = alertDialog.getWindow();
        mWindow.setContentView(R.layout.layout_handicap_dialog);
        mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setGravity(Gravity.BOTTOM);

        bindViews(mWindow);
        showBuyAndSell();
    }

    public void showBuyAndSell() {
        // Levels are filled only when the code's second character is not '0'; otherwise the labels
        // keep their layout text.
        if (StockCur.Code.charAt(1) != '0') {
            TextView[] sps = {sp1, sp2, sp3, sp4, sp5};
            TextView[] sas = {sa1, sa2, sa3, sa4, sa5};
            TextView[] bps = {bp1, bp2, bp3, bp4, bp5};
            TextView[] bas = {ba1, ba2, ba3, ba4, ba5};

            for (int i = 0; i < 5; ++i) {
                // Sell and Buy interleave price and volume per level: index i*2 is the price and
                // i*2+1 the volume, which is shown as an integer or -- when zero.
                showPrice(sps[i], sd.Sell[i * 2], sd.Close, sd.Dot);
                showText(sas[i], R.color.AmountColor, notZero(sd.Sell[i*2+1]) ? ""+(int)sd.Sell[i*2+1]: "--");
                showPrice(bps[i], sd.Buy[i * 2], sd.Close, sd.Dot);
                showText(bas[i], R.color.AmountColor, notZero(sd.Buy[i*2+1]) ? ""+(int)sd.Buy[i*2+1]: "--");
            }
        }
    }

    /**
     * Must run after the dialog's content view is set, since the labels are looked up in that
     * window.
     */
    private void bindViews(Window window) {
        sp1 = (TextView) window.findViewById(R.id.sp1);
        sa1 = (TextView) window.findViewById(R.id.sa1);
        sp2 = (TextView) window.findViewById(R.id.sp2);
        sa2 = (TextView) window.findViewById(R.id.sa2);
        sp3 = (TextView) window.findViewById(R.id.sp3);
        sa3 = (TextView) window.findViewById(R.id.sa3);
        sp4 = (TextView) window.findViewById(R.id.sp4);
        sa4 = (TextView) window.findViewById(R.id.sa4);
        sp5 = (TextView) window.findViewById(R.id.sp5);
        sa5 = (TextView) window.findViewById(R.id.sa5);

        bp1 = (TextView) window.findViewById(R.id.bp1);
        ba1 = (TextView) window.findViewById(R.id.ba1);
        bp2 = (TextView) window.findViewById(R.id.bp2);
        ba2 = (TextView) window.findViewById(R.id.ba2);
        bp3 = (TextView) window.findViewById(R.id.bp3);
        ba3 = (TextView) window.findViewById(R.id.ba3);
        bp4 = (TextView) window.findViewById(R.id.bp4);
        ba4 = (TextView) window.findViewById(R.id.ba4);
        bp5 = (TextView) window.findViewById(R.id.bp5);
        ba5 = (TextView) window.findViewById(R.id.ba5);
    }

    public void showPrice(TextView tv, float price, float close, int dot) {
        int color = R.color.TextColor;
        String text = "--.--";
        // A zero price or close shows --.-- in TextColor; otherwise the colour is UpColor above
        // close, DownColor below it and TextColor when equal.
        if (notZero(price) && notZero(close)) {
            if (price > close)
                color = R.color.UpColor;
            else if (price < close)
                color = R.color.DownColor;
            text = formatPrice(price, dot, 12).trim();
        }
        showText(tv, color, text);
    }

    public void showText(TextView tv, int color, String text) {
        // color is a resource id resolved through mActivity, so the fragment must be attached.
        tv.setTextColor(mActivity.getResources().getColor(color));
        tv.setText(text);
    }

}
