/*
 * Exercises the older stock screens (the stock list, the market page and the stock view) by
 * starting them directly with intents against the stub server. setUp launches the app past its
 * guide and points the JVM's HTTP proxy and the old-server property at that server, and tearDown
 * clears those properties again. Most expected values are recomputed from the server's data in
 * OldStockApi and Quotes, so the assertions follow that data instead of fixed numbers. The
 * accelerometer, speech recognition and media playback are supplied through Robolectric shadows,
 * and the helpers find views by text or id and lay out popups by hand.
 */
package dalnetro.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import dalnetro.risk.models.StockData;
import dalnetro.risk.stock.Market;
import dalnetro.risk.stock.StockList;
import dalnetro.risk.stock.view.StockHistoryFS;
import dalnetro.risk.stock.view.StockView;
import stubserver.OldStockApi;
import stubserver.Quotes;

/** The older version's stock screens (stock/, stock/view), started by intent as the system would, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldStockTest {
    /**
     * Created fresh for every test in setUp.
     */
    AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // the older code names fixed hosts: the JVM proxy sends them to the stand-in
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", driver.server.url().replaceAll(".*:", ""));
        System.setProperty("risk.old.server", driver.server.url());  // https hosts too (tools.HTTP)
        // Launches the app and leaves its guide, so each stock screen opened by intent starts in
        // an app that is already set up.
        driver.launch();
        driver.leaveGuide();
    }

    @After
    public void tearDown() {
        // Clears the proxy and server properties so they do not reach tests that run later in the
        // same JVM.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("risk.old.server");
        driver.stop();
    }

    @Test
    public void searchOnTheKeypadAddsTheStockToMyStocks() throws Exception {
        Activity list = driver.open(intent(StockList.class));
        View query = search(list);
        // "600" is a single keypad key; pressing it and then 0, 3, 6 and confirm types 600036.
        for (String k : new String[]{"600", "0", "3", "6", "确定"}) key(query, k);
        driver.settle(3000);
        assertEquals("600036", text(query, R.id.query_text));
        // Lays out the popup so its result list creates its rows before the add button is looked
        // up.
        layout(query);
        driver.tap(find(query, "加自选"));
        driver.settle(3000);
        // Stored stocks are keyed by the six-digit code with a two-digit prefix.
        assertNotNull(StockData.getStock("11600036"));
        // The list row shows the name, the code and the price, separated by bars.
        assertTrue(driver.text(list), driver.text(list).matches("招商银行 \\| 600036 \\| +33\\.71 .*"));
    }

    @Test
    public void theVoiceEntrySearchesWhatWasSaid() throws Exception {
        // the phone's speech service, as the system would list it
        ComponentName speech = new ComponentName("com.example.speech", "com.example.speech.Service");
        // Registers a recognition service so that speech recognition counts as available.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(speech);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(speech, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        View query = search(driver.open(intent(StockList.class)));
        driver.tap(query.findViewById(R.id.microphone));
        Bundle said = new Bundle();
        // The recognised phrase ends in a full stop.
        said.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("贵州茅台。")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(said);
        // The query field shows the phrase without its trailing punctuation.
        assertEquals("贵州茅台", text(query, R.id.query_text));
        driver.tap(query.findViewById(R.id.query_done));
        driver.settle(3000);
        layout(query);
        // The first result row carries the code of the spoken stock.
        assertEquals("600519", text(((ViewGroup) query.findViewById(R.id.query_result)).getChildAt(0), R.id.code));
    }

    @Test
    public void theMarketListsTheRisersFirstAndMarksTheirRisk() throws Exception {
        Activity list = driver.open(intent(StockList.class));
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(1);
        driver.settle(5000);
        Quotes.Quote top = null;
        // The riser to expect: the non-index quote with the highest rate.
        for (Quotes.Quote q : Quotes.all()) if (!q.index() && (top == null || q.rate() > top.rate())) top = q;
        View market = null;
        for (android.support.v4.app.Fragment f : ((StockList) list).getSupportFragmentManager().getFragments()) {
            if (f instanceof Market) market = f.getView();
        }
        View row = ((ViewGroup) market).getChildAt(0);
        assertEquals(top.name, text(row, R.id.name));
        // The stock counts as high risk when the [1] value of its first signal is negative.
        boolean high = OldStockApi.signals(top.code, 1).get(0)[1] < 0;
        // The risk icon is R.drawable.risk exactly when that stock is high risk.
        assertEquals(high, shadowOf(((android.widget.ImageView) row.findViewById(R.id.risk)).getDrawable())
                .getCreatedFromResId() == R.drawable.risk);
    }

    @Test
    public void shakingPicksAStockThatJustTurnedLowRisk() throws Exception {
        // the phone's accelerometer, and the shake sound as the media player plays it (600 ms)
        android.hardware.SensorManager sm = (android.hardware.SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.SENSOR_SERVICE);
        android.hardware.Sensor acc = ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        // Every sound reports 600 ms of duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        Activity list = driver.open(intent(StockList.class));
        shadowOf(list).clickMenuItem(R.id.shake);
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the option for stocks that have just turned low risk in the shake menu's popup.
        driver.tap(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "刚刚低风险"));
        // Two readings 100 ms apart jump from 0 to 40 on the x axis, a change the shake handling
        // is expected to take as a shake.
        for (float x : new float[]{0, 40}) {
            Thread.sleep(100);
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{x, 0, 0}).build());
        }
        driver.settle(3000);
        TextView tip = (TextView) driver.dialog().findViewById(R.id.shake_tip);
        assertTrue(tip.getText().toString(), tip.getText().toString().endsWith("近期风险较低，请点击查看..."));
        driver.tap(tip);
        Activity sv = driver.follow();
        assertTrue(sv instanceof StockView);
        String code = ((StockView) sv).StockCur.Code;
        // The tip starts with the six-digit code, which is the stock code without its prefix:
        // "11600000" gives "600000".
        assertEquals(tip.getText().toString().substring(0, 6), code.substring(2));
        // The stock picked must now be low risk, shown by a positive [1] in its latest signal.
        assertTrue(OldStockApi.signals(code, 1).get(0)[1] > 0);
    }

    @Test
    public void theStockScreenShowsTheRiskSignalAndItsBackTest() throws Exception {
        Activity sv = driver.open(intent(StockView.class).putExtra("code", "21000002").putExtra("name", "万科A"));
        driver.follow();
        List<double[]> sig = OldStockApi.signals("21000002", 120);
        // run is the length of the latest unbroken run of one risk level, counted in days.
        int run = OldStockApi.run(sig);
        boolean low = sig.get(sig.size() - 1)[1] > 0;
        // The tip joins the level with the day count, for example "低风险，第3天" for a low run of 3.
        assertEquals((low ? "低风险" : "高风险") + "，第" + run + "天", text(sv, R.id.stock_signal_tip));
        // the risk popup: the days of the last run, and the highest rise / deepest fall within it
        driver.tap(sv.findViewById(R.id.stock_signal_view));
        driver.settle(3000);
        Dialog risk = driver.dialog();
        assertEquals(low ? "低" : "高", text(risk.getWindow().getDecorView(), R.id.stock_risk_signal));
        assertEquals("" + run, text(risk.getWindow().getDecorView(), R.id.stock_risk_days));
        assertEquals(low ? "最大涨幅：" : "最大跌幅：", text(risk.getWindow().getDecorView(), R.id.stock_risk_max_text));
        // Starts from the close ([2]) on the first day of the run; for a low run best becomes the
        // highest close and for a high run the lowest, e.g. closes 10, 12, 11 in a low run give
        // best 12 against first 10.
        float first = (float) sig.get(sig.size() - run)[2], best = first;
        for (int i = sig.size() - run; i < sig.size(); i++) {
            best = low ? Math.max(best, (float) sig.get(i)[2]) : Math.min(best, (float) sig.get(i)[2]);
        }
        assertEquals(StockData.formatRateEx(best, first, 7).trim(), text(risk.getWindow().getDecorView(), R.id.stock_risk_max_value));
        assertTrue(text(risk.getWindow().getDecorView(), R.id.stock_backtest_day).length() > 0);
        // the price that may turn the signal: the base close moved by the rate the stand-in detects
        double[] d = OldStockApi.detect("21000002");
        // With a detection, the price is the base d[1] moved by the rate d[3], e.g. 10.0 at 0.05
        // becomes 10.5 before formatting, and the sign of d[2] chooses the direction.
        assertEquals(d == null ? "无变化" : (d[2] > 0 ? "> " : "< ") + StockData.formatPrice((float) d[1] * (1 + (float) d[3]), 2, 8).trim()
                + "，" + (d[2] > 0 ? "高到低" : "低到高"), text(risk.getWindow().getDecorView(), R.id.stock_detect_result));
        // the F10 page of the stock, and the chart full screen
        assertTrue(driver.text(sv).contains("万科A 21000002"));
        driver.tap(sv.findViewById(R.id.stock_history_view));
        Activity fs = driver.follow();
        assertTrue(fs instanceof StockHistoryFS);
        // The full-screen chart shows the code without its prefix.
        assertTrue(driver.text(fs).contains("万科A 000002"));
    }

    @Test
    public void theFullScreenChartOfAStockWithoutHistoryEndsItsWait() throws Exception {
        Activity sv = driver.open(intent(StockView.class).putExtra("code", "11699999").putExtra("name", "新股"));
        driver.follow();
        driver.tap(sv.findViewById(R.id.stock_history_view));
        assertTrue(driver.follow() instanceof StockHistoryFS);
        driver.settle(3000);
        // With no history to load, the waiting dialog must be gone after settle.
        assertNull(driver.dialog());
    }

    @Test
    public void theSignalCurveFitsEarlierClosesToTheLatestPriceScale() throws Exception {
        // StockHistory scales the closes before a gap between a close and the next day's last (a split) by last/close
        Activity sv = driver.open(intent(StockView.class).putExtra("code", "11600000").putExtra("name", "浦发银行"));
        driver.follow();
        StockData.SigItem[] line = StockData.getStockCur().SigLine;
        List<double[]> sig = OldStockApi.signals("11600000", 120);
        // The signal line has one item per signal the server returns.
        assertEquals(sig.size(), line.length);
        // The closes match within 0.001, so the rescaling of the earlier closes has to agree with
        // the server's values.
        for (int i = 0; i < line.length; i++) assertEquals(sig.get(i)[2], line[i].close, 0.001);
    }

    // ---- helpers

    /** Opens the search popup from the menu, as a tap on 搜索 would. */
    private View search(Activity list) {
        shadowOf(list).clickMenuItem(R.id.search);
        shadowOf(Looper.getMainLooper()).idle();
        // The search screen is a popup window, so its content view is taken from the latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Lays the popup out as the window would, so its list makes its rows. */
    static void layout(View v) {
        // Measures and lays out at exactly 1080×1600, since a popup that is not shown never gets a
        // layout pass.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1600);
    }

    /** Presses a key of the search keypad (a touch down and up on it). */
    private void key(View query, String k) {
        View v = find(query, k);
        long t = SystemClock.uptimeMillis();
        // A down and an up at (1,1), 50 ms apart; the key reacts to the touch rather than to a
        // click.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().replace("\u3000", "").trim().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        // Throws a ClassCastException if the view found is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Looks up the id under the activity window's decor view.
        return text(a.getWindow().getDecorView(), id);
    }

    static Intent intent(Class<?> cls) {
        // Targets the class directly, the way the system would start it.
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }
}
