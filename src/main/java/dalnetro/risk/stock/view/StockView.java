/*
 * Hosts a two-page stock screen and static helpers that paint quote text. onCreate resolves the
 * current stock before anything reads it, links both fragments back to this activity, and
 * registers a receiver that refreshes the chart page on a matching broadcast; onDestroy
 * unregisters that receiver. onResume reloads prices and refreshes the chart. The show helpers
 * pick a color by comparing a value with a base, and fall back to placeholder text when
 * StockData.notZero rejects a value.
 */
package dalnetro.risk.stock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.models.StockData;

// 旧版个股页（由StockList.openStock以"code"、"name"启动）：K线与风险信号(StockHistory)、F10(StockBase)两页，
// 报价由StockData.loadPrice更新（广播"stock"）；以及行情文字的显示方法，颜色为ARGB值。
public class StockView extends ActionBarActivity {
    public StockData StockCur = null;
    private StockHistory mHistory = new StockHistory();
    private StockBase mBase = new StockBase();
    private BroadcastReceiver mReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and setRiskIcon just below read StockCur, so it has to be set first.
        StockCur = StockData.setStockCur(getIntent().getStringExtra("code"), getIntent().getStringExtra("name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(StockCur.Name + " " + StockCur.Code);
        setRiskIcon();
        // Linked before the pager is created, so both fragments already hold this activity when
        // they attach.
        mHistory.mStockView = this;
        mBase.mStockView = this;
        setContentView(R.layout.common_viewpager);
        ((ViewPager) findViewById(R.id.viewpager)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Returns the two fragments created with this activity instead of making new ones, so
            // the links set above stay on the pages that are shown.
            public Fragment getItem(int i) {
                return i == 0 ? mHistory : mBase;
            }

            public int getCount() {
                return 2;
            }

            public CharSequence getPageTitle(int i) {
                return i == 0 ? "K线" : "F10";
            }
        });
        // Listens for broadcasts whose action is the package name; only those carrying event
        // "stock" trigger a chart refresh. It is paired with unregisterReceiver in onDestroy.
        mReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if ("stock".equals(intent.getStringExtra("event"))) mHistory.refresh();
            }
        };
        registerReceiver(mReceiver, new IntentFilter(getPackageName()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from the price load is ignored, so the chart still refreshes from the data
        // already held.
        try {
            StockData.loadPrice(this);
        } catch (Exception e) {
        }
        mHistory.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // 有风险信号时标题显示风险标记
    public void setRiskIcon() {
        // Passing null clears the subtitle when no stock is set or the signal is not negative.
        getSupportActionBar().setSubtitle(StockCur != null && StockCur.Signal < 0 ? "风险" : null);
    }

    public static void showText(int id, int color, String text, View root) {
        TextView t = (TextView) root.findViewById(id);
        t.setTextColor(color);
        t.setText(text);
    }

    static int color(float v, float base) {
        // For example, v=10.5 with base=10.0 gives G.UpColor, v=9.8 gives G.DownColor, and an
        // equal value gives G.TextColor.
        return v > base ? G.UpColor : v < base ? G.DownColor : G.TextColor;
    }

    public static void showPrice(int id, float v, float base, int dot, View root) {
        // When StockData.notZero rejects either value, no comparison is made and "--.--" is shown
        // in the plain text color; otherwise the formatted text is trimmed of surrounding
        // whitespace.
        if (StockData.notZero(v) && StockData.notZero(base))
            showText(id, color(v, base), StockData.formatPrice(v, dot, 12).trim(), root);
        else
            showText(id, G.TextColor, "--.--", root);
    }

    public static void showPriceEx(int id, int color, float v, int dot, View root) {
        // Uses the caller's color with no base comparison; a value rejected by StockData.notZero
        // still shows "--.--".
        showText(id, color, StockData.notZero(v) ? StockData.formatPrice(v, dot, 12).trim() : "--.--", root);
    }

    public static void showRate(int id, float v, float base, View root) {
        if (StockData.notZero(v) && StockData.notZero(base))
            showText(id, color(v, base), StockData.formatRate(v, base, 12).trim(), root);
        else
            showText(id, G.TextColor, "-.--%", root);
    }

    /**
     * Same checks, colors and placeholder as showRate; only the formatter differs, formatRateEx
     * instead of formatRate.
     */
    public static void showRateEx(int id, float v, float base, View root) {
        if (StockData.notZero(v) && StockData.notZero(base))
            showText(id, color(v, base), StockData.formatRateEx(v, base, 12).trim(), root);
        else
            showText(id, G.TextColor, "-.--%", root);
    }
}
