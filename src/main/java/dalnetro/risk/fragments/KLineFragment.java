/*
 * Shows a stock's daily K-line chart in a HistoryView, with four analysis tabs and a fifth tab
 * that toggles the ex-right display. The stock comes from the static StockDetailActivity.StockCur,
 * and the chart mode lives in the static Constans.Analyse and Constans.ExRight, so changes here
 * reach every reader of those fields. initLayout wires the listeners, selects tab 1 and calls
 * refresh. History is fetched only when StockCur.KdLine holds at most one item, and the response
 * fills KdLine and triggers a redraw.
 */
package dalnetro.risk.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.activitys.StockBigTrendtActivity;
import dalnetro.risk.activitys.StockDetailActivity;
import dalnetro.risk.models.Constans;
import dalnetro.risk.models.StockData;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.HistoryView;

import okhttp3.Call;

import org.json.JSONArray;

public class KLineFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.stock_history_view)
    HistoryView stockHistoryView;
    @Bind(R.id.tv_1)
    TextView tv1;
    @Bind(R.id.layout_tab1)
    RelativeLayout layoutTab1;
    @Bind(R.id.tv_2)
    TextView tv2;
    @Bind(R.id.layout_tab2)
    RelativeLayout layoutTab2;
    @Bind(R.id.tv_3)
    TextView tv3;
    @Bind(R.id.layout_tab3)
    RelativeLayout layoutTab3;
    @Bind(R.id.tv_4)
    TextView tv4;
    @Bind(R.id.layout_tab4)
    RelativeLayout layoutTab4;
    @Bind(R.id.tv_5)
    TextView tv5;
    @Bind(R.id.layout_tab5)
    RelativeLayout layoutTab5;

    public static KLineFragment getInstance(Bundle bundle) {
        KLineFragment kLineFragment = new KLineFragment();
        kLineFragment.setArguments(bundle);
        return kLineFragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_kline;
    }

    @Override
    protected void initLayout() {
        // Tapping the chart itself opens StockBigTrendtActivity.
        stockHistoryView.setOnClickListener(this);
        layoutTab1.setOnClickListener(this);
        layoutTab2.setOnClickListener(this);
        layoutTab3.setOnClickListener(this);
        layoutTab4.setOnClickListener(this);
        layoutTab5.setOnClickListener(this);
        // Only tv1 to tv4 take part in selection, so tab 5 never shows a selected state.
        setSelected(layoutTab1);

        // The chart holds the same StockCur object that showHistory fills, so downloaded items
        // appear on the next redraw.
        stockHistoryView._Stock = StockDetailActivity.StockCur;
        refresh();
        // When the second character of the code is not '0', tab 5 gets its own listener in place
        // of this fragment, so its taps bypass onClick. A code shorter than two characters throws
        // here.
        if (stockHistoryView._Stock.Code.charAt(1) != '0') {
            layoutTab5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the shared flag, schedules a redraw, then updates the label to match
                    // the new value.
                    Constans.ExRight = !Constans.ExRight;
                    stockHistoryView.postInvalidate();
                    showExRightText();
                }
            });
            showExRightText();
        } else {
            // Tab 5 is removed from the layout and its label is never set.
            layoutTab5.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }


    /**
     * Logs and delegates; showHistory decides whether a request is needed.
     */
    public void refresh() {
        DebugLog.e("HistoryView.postInvalidate()");
        showHistory();
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so a chart tap clears all four tab highlights, because the
        // chart's id matches none of the tab ids.
        setSelected(v);
        switch (v.getId()) {
            case R.id.stock_history_view:
                startActivity(new Intent(getActivity(), StockBigTrendtActivity.class));
                break;
            case R.id.layout_tab1:
                // Analyse holds the selected tab index, 0 to 3, and postInvalidate schedules a
                // chart redraw that reads it.
                Constans.Analyse = 0;
                stockHistoryView.postInvalidate();
                break;
            case R.id.layout_tab2:
                Constans.Analyse = 1;
                stockHistoryView.postInvalidate();
                break;
            case R.id.layout_tab3:
                Constans.Analyse = 2;
                stockHistoryView.postInvalidate();
                break;
            case R.id.layout_tab4:
                Constans.Analyse = 3;
                stockHistoryView.postInvalidate();
                break;
        }

    }

    /**
     * A label is selected only when its container's id equals the given view's id, so any other
     * view leaves all four labels unselected.
     */
    public void setSelected(View view) {
        tv1.setSelected(view.getId() == R.id.layout_tab1);
        tv2.setSelected(view.getId() == R.id.layout_tab2);
        tv3.setSelected(view.getId() == R.id.layout_tab3);
        tv4.setSelected(view.getId() == R.id.layout_tab4);
    }

    public void showHistory() {
        // A size of 0 or 1 counts as no history, and with more items no request is sent.
        if (StockDetailActivity.StockCur.KdLine.size() <= 1) {
            // The last parameter is a negated count: for a screen width of 1080 with TextWidth 10
            // and PriceLen 6, (1080 - 60) / 6 + 20 = 190, giving -190.
            Object[] params = new Object[]{0, StockDetailActivity.StockCur.Code, 0, -1, ((int) (AppUtil.getScreenWidthAndSizeInPx(mActivity)[0]
                     - Constans.TextWidth * StockData.PriceLen) / 6 + 20) * -1};
            String url = BaseApp.BASE_HQ_URL;
            String xml;
            try {
                xml = StockData.encodeObject(params);

                // The encoded parameters are wrapped in a ubsi element that names the service and
                // method, then sent as query parameter j in a GET to BASE_HQ_URL.
                xml = "<ubsi service=\"rewin.ecsn.stock.HQData\" method=\"getHistory\">" + xml + "</ubsi>";
                OkHttpUtils.get()
                        .url(url)
                        .addParams("j", xml)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                // Errors are only logged, and KdLine stays as it was, so a later
                                // showHistory call asks again.
                                DebugLog.e(e.toString());
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    // A null or empty response skips parsing but still reaches the
                                    // redraw at the end.
                                    if (response != null && !"".equals(response)) {
                                        JSONArray ja = new JSONArray(response);
                                        // Locking KdLine and checking its size again keeps two
                                        // overlapping responses from both filling it: the later
                                        // one sees more than one item, redraws and returns.
                                        synchronized (StockDetailActivity.StockCur.KdLine) {
                                            if (StockDetailActivity.StockCur.KdLine.size() > 1) {
                                                stockHistoryView.postInvalidate();
                                                return;
                                            }
                                            // Drops any single leftover item before the records
                                            // are appended.
                                            StockDetailActivity.StockCur.KdLine.clear();
                                            // Each K-line record takes 8 consecutive values
                                            for (int n = 0; n < ja.length(); n += 8) {
                                                StockData.KItem item = new StockData.KItem();
                                                // Offsets 0 to 5 and 7 are read, and offset 6 is
                                                // skipped. A trailing partial record throws on the
                                                // missing index, leaving the items added so far.
                                                item.day = ja.getInt(n);
                                                item.close = (float) ja.getDouble(n + 1);
                                                item.open = (float) ja.getDouble(n + 2);
                                                item.high = (float) ja.getDouble(n + 3);
                                                item.low = (float) ja.getDouble(n + 4);
                                                item.amount = ja.getInt(n + 5);

                                                item.last = (float) ja.getDouble(n + 7);
                                                StockDetailActivity.StockCur.KdLine.add(item);
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                }
                                // Also reached after a parse failure, so the chart redraws with
                                // whatever KdLine holds at that point.
                                stockHistoryView.postInvalidate();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void showExRightText() {

        // The label depends only on the current ExRight value, and the spaces pad it on both
        // sides.
        tv5.setText(Constans.ExRight ? " 除权 " : " 复权 ");
    }

}
