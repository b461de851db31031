/*
 * Fragment for a stock's history page. It shows quotes, a K-line chart whose indicator, scale and
 * ex-right mode are global settings in Constans, and a signal chart with a risk tip. refresh
 * fetches the K-line and signal series through DataRequest callbacks, stores them on the shared
 * StockCur object, and then invalidates the charts. mStockView must be set before onCreateView,
 * because the stock, the wait dialog and the page launches all come from it.
 */
package dalnetro.risk.stock.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.models.Constans;
import dalnetro.risk.views.HistoryView;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.models.StockData;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

import org.json.JSONArray;

public class StockHistory extends Fragment {

    public StockView mStockView = null;
    private View mView = null;
    private StockRisk mStockRisk = null;
    private WaitDialog mWaitDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.page_stockhistory, container, false);
        HistoryView hv = ((HistoryView)mView.findViewById(R.id.stock_history_view));
        hv._Stock = mStockView.StockCur;
        SignalView sv = ((SignalView)mView.findViewById(R.id.stock_signal_view));
        sv._Stock = mStockView.StockCur;
        mStockRisk = new StockRisk();
        // The wait dialog is reused to run the signal UI updates in getSignal and is passed on to
        // StockRisk.
        mWaitDialog = new WaitDialog(mStockView);
        showQuotes();

        hv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.startActivity(mStockView, StockHistoryFS.class, null);
            }
        });

        mView.findViewById(R.id.stock_history_analyse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analyse cycles 0, 1, 2, 3, 0, matching the four labels in showAnalyseText; it is
                // static, so the choice is shared with other views.
                Constans.Analyse++;
                if (Constans.Analyse > 3) Constans.Analyse = 0;
                showHistory();
                showAnalyseText();
            }
        });
        showAnalyseText();

        mView.findViewById(R.id.stock_history_zoom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the chart scale through 6, 10 and 14, then back to 6.
                Constans.KScale += 4;
                if (Constans.KScale > 14) Constans.KScale = 6;
                showHistory();
            }
        });

        // Codes whose second character is '0' get no ex-right toggle, and its button is hidden.
        if (mStockView.StockCur.Code.charAt(1) != '0') {
            mView.findViewById(R.id.stock_history_exright).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constans.ExRight = !Constans.ExRight;
                    showHistory();
                    showExRightText();
                }
            });
            showExRightText();
        } else {
            mView.findViewById(R.id.stock_history_exright).setVisibility(View.GONE);
        }

        mView.findViewById(R.id.stock_signal_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStockRisk.show(mStockView, mStockView.StockCur, mWaitDialog);
            }
        });

        return mView;
    }

    public void refresh() {
        // Does nothing until onCreateView has inflated the page.
        if (mView == null) return;
        showQuotes();
        getHistory();
        // Redraws at once with whatever K-line data is already cached; the request above redraws
        // again when its data arrives.
        showHistory();
        getSignal();
    }

    private void showAnalyseText() {
        String[] ana = new String[] { " 成交量 ", "  MACD  ", "　KDJ　", "　RSI　" };
        ((TextView)mView.findViewById(R.id.stock_history_analyse)).setText(ana[Constans.Analyse]);
    }

    private void showExRightText() {
        ((TextView)mView.findViewById(R.id.stock_history_exright)).setText((Constans.ExRight ? " 除权 " : " 复权 "));
    }

    private void showQuotes() {
        StockView.showPrice(R.id.stock_price, mStockView.StockCur.Price, mStockView.StockCur.Close, mStockView.StockCur.Dot, mView);
        StockView.showPrice(R.id.stock_close, mStockView.StockCur.Close,  mStockView.StockCur.Close, mStockView.StockCur.Dot, mView);
        StockView.showRateEx(R.id.stock_rate, mStockView.StockCur.Price, mStockView.StockCur.Close, mView);
    }

    private void showHistory() {
        HistoryView hv = ((HistoryView)mView.findViewById(R.id.stock_history_view));
        hv.postInvalidate();
    }

    private void getHistory() {
        // Skips the request once more than one K-line item is cached.
        if (mStockView.StockCur.KdLine.size() > 1) return;

        Object[] params = new Object[5];
        params[0] = 0;
        params[1] = mStockView.StockCur.Code;
        params[2] = 0;
        params[3] = -1;
        // Asks for about one item per 4 pixels of chart width plus 20, negated: with a width of
        // 1080 and a price column of 80 this is (1000 / 4 + 20) * -1 = -270.
        params[4] = ((int)(G.ScreenWidth - Constans.TextWidth * StockData.PriceLen) / 4 + 20) * -1;
        DataRequest.callHQ("getHistory", params, new Util.Callback(){
            @Override
            public Object onCallback(Object args) {
                if (args != null) {
                    try {
                        JSONArray ja = new JSONArray((String)args);
                        if (ja.length() != 0) {
                            synchronized (mStockView.StockCur.KdLine) {
                                // Checks again under the lock, since another response may have
                                // filled the list while this request was pending.
                                if (mStockView.StockCur.KdLine.size() > 1) { showHistory(); return null; }
                                mStockView.StockCur.KdLine.clear();
                                // each record takes 8 consecutive values
                                for (int n = 0; n < ja.length(); n += 8) {
                                    StockData.KItem item = new StockData.KItem();
                                    item.day = ja.getInt(n);
                                    item.close = (float)ja.getDouble(n + 1);
                                    item.open = (float)ja.getDouble(n + 2);
                                    item.high = (float)ja.getDouble(n + 3);
                                    item.low = (float)ja.getDouble(n + 4);
                                    item.amount = ja.getInt(n + 5);
                                    // Offset 6 of each record is not read.
                                    item.last = (float)ja.getDouble(n + 7);
                                    mStockView.StockCur.KdLine.add(item);
                                }
                            }
                        } else {
                            return null;
                        }
                    } catch (Exception ex1) {}
                    showHistory();
                }
                return null;
            }
        });
    }

    private void getSignal() {
        // Shows the tip for the cached signals at once, before any request.
        showSignalTip();
        if (mStockView.StockCur.SigLine != null) {
            // Cached signals younger than 3600 seconds are reused without a new request.
            if (System.currentTimeMillis() / 1000 - mStockView.StockCur.SigLineTime < 3600) return;
        }

        DataRequest.getSignalDays(mStockView.StockCur.Code, 120, new Util.Callback(){
            @Override
            public Object onCallback(Object args) {
                if (args != null) {
                    try {
                        JSONArray ja = new JSONArray((String)args);
                        ArrayList<StockData.SigItem> res = new ArrayList<StockData.SigItem>();
                        // Starts at index 1, so element 0 of the response is never parsed as an
                        // item.
                        for (int n = 1; n < ja.length(); n++) {
                            StockData.SigItem item = new StockData.SigItem();
                            JSONArray arr = ja.getJSONArray(n);
                            item.day = arr.getInt(0);
                            item.signal = arr.getInt(1);
                            item.close = (float)arr.getDouble(2);
                            item.last = (float)arr.getDouble(3);
                            res.add(item);
                        }

                        // adjust earlier closes by the accumulated price ratio
                        StockData.SigItem[] SigData = res.toArray(new StockData.SigItem[0]);
                        // r accumulates the price ratio while walking from newest to oldest. Where
                        // an item's close differs from the next item's previous close, r is
                        // multiplied by their ratio, and every earlier close is scaled by it. For
                        // closes 10 then 5 with a previous close of 5 on the second item, r = 5 /
                        // 10 = 0.5 and the first close becomes 5.
                        double r = 1;
                        for (int i = SigData.length - 2; i >= 0; i--) {
                            if (StockData.notZero(SigData[i + 1].last) && StockData.notZero(SigData[i].close - SigData[i + 1].last)) {
                                r = r * SigData[i + 1].last / SigData[i].close;
                            }
                            SigData[i].close *= r;
                        }

                        if (SigData.length > 0) mStockView.StockCur.Signal = SigData[SigData.length - 1].signal;
                        mStockView.StockCur.SigLine = SigData;
                        // Stored in seconds, matching the one-hour check above.
                        mStockView.StockCur.SigLineTime = (int) (System.currentTimeMillis() / 1000);
                        // The tip, chart and risk icon updates go through the wait dialog's
                        // callback rather than running directly in this callback.
                        mWaitDialog.callback(new Util.Callback(){
                            @Override
                            public Object onCallback(Object args) {
                                showSignalTip();
                                mView.findViewById(R.id.stock_signal_view).postInvalidate();
                                mStockView.setRiskIcon();
                                return null;
                            }
                        }, null);
                    } catch (Exception ex1) {}
                }

                return null;
            }
        });
    }

    private void showSignalTip() {
        TextView tv = ((TextView)mView.findViewById(R.id.stock_signal_tip));

        if (mStockView.StockCur.SigLine == null || mStockView.StockCur.SigLine.length == 0) {
            // A null series leaves the tip blank, and an empty one shows "no data".
            tv.setText(mStockView.StockCur.SigLine == null ? "" : "无数据");
            return;
        }

        StockData.SigItem item = mStockView.StockCur.SigLine[(mStockView.StockCur.SigLine.length - 1)];
        ((TextView)mView.findViewById(R.id.stock_signal_day)).setText(StockData.formatDate(item.day).substring(3));

        String tip = "低风险";
        if (item.signal < 0) tip = "高风险";

        // Walks back while the signal equals the latest one. For 5 items with signals 1, 1, -1,
        // -1, -1, index stops at 1, giving 5 - 1 - 1 = 3 days. If every item matches, no day count
        // is added.
        int index = mStockView.StockCur.SigLine.length - 2;
        while ((index >= 0) && (mStockView.StockCur.SigLine[index].signal == item.signal)) index--;
        if (index >= 0) tip += "，第" + (mStockView.StockCur.SigLine.length - index - 1) + "天";

        tv.setText(tip);
    }
}
