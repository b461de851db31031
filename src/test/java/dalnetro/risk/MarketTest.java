package dalnetro.risk;

import static dalnetro.risk.AppDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.TextView;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.URI;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dalnetro.risk.activitys.AddStockActivity;
import dalnetro.risk.activitys.F10Activity;
import dalnetro.risk.activitys.GuSouActivity;
import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.activitys.SearchStockActivity;
import dalnetro.risk.activitys.StockBigTrendtActivity;
import dalnetro.risk.activitys.StocktipsActivity;
import dalnetro.risk.models.Constans;
import dalnetro.risk.views.HistoryView;

import stubserver.Accounts;
import stubserver.PlanApi;
import stubserver.Store;
import stubserver.TradeApi;
import dalnetro.risk.activitys.MainActivity;
import dalnetro.risk.activitys.StockDetailActivity;
import dalnetro.risk.fragments.PriceFragment;
import dalnetro.risk.models.StockData;
import dalnetro.risk.models.StockModel;
import dalnetro.risk.utils.Remember;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        Constans.Analyse = 0;
        driver.stop();
    }

    // ---- my stocks (OpShareFragment)

    @Test
    public void myStocksShowTheIndicesWithPricesAndChangeRatesAsTheAppPollsThem() throws Exception {
        MainActivity main = quotesTab();
        // 上证指数 3050.12 -> 3068.55: +18.43, +0.60%; 深证成指 9802.45 -> 9755.62: -46.83, -0.48%.
        assertTrue(driver.until(() -> driver.text(main).contains("上证指数 | 000001 |  3068.55 |   18.43 |  0.60%"), 20000));
        assertTrue(driver.text(main).contains("深证成指 | 399001 |  9755.62 |  -46.83 | -0.48%"));
    }

    @Test
    public void moveAStockToTheTopAndDeleteOneThroughTheRowMenuAndPullToRefresh() throws Exception {
        MainActivity main = quotesTab();
        poll(main);
        ListView list = (ListView) price(main).findViewById(R.id.my_listView);
        rowMenu(list, 1, R.id.tv_move_top);
        assertEquals("20399001,10000001,", userStock());
        assertEquals("深证成指", ((StockData) list.getItemAtPosition(0)).Name);
        rowMenu(list, 1, R.id.tv_delete);
        assertEquals("20399001,", userStock());
        assertEquals("20399001,", Remember.getString("stock", ""));
        assertEquals(1, rows(list));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) price(main).findViewById(R.id.swipe_layout);
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        // The layout hands a pull to its listener when its spinner's animation ends, which Robolectric does not run.
        ((SwipeRefreshLayout.OnRefreshListener) priceFragment(main).getChildFragmentManager()
                .findFragmentByTag("opShareFragment")).onRefresh();
        driver.settle(3000);
        assertFalse(swipe.isRefreshing());
        assertTrue(driver.text(main).contains("深证成指 | 399001 |  9755.62 |  -46.83 | -0.48%"));
    }

    @Test
    public void addAStockFromTheKeyboardSearch() throws Exception {
        MainActivity main = quotesTab();
        driver.tap(price(main).findViewById(R.id.iv_search));
        Activity add = driver.follow();
        assertTrue(add instanceof AddStockActivity);
        type(add, "600519");
        ListView list = (ListView) add.findViewById(R.id.mListview);
        assertEquals(1, list.getCount());
        assertTrue(driver.text(add).contains("贵州茅台 | 600519"));
        driver.tap(list.getChildAt(0).findViewById(R.id.btn_add));
        driver.settle(3000);
        assertEquals("11600519,10000001,20399001,", userStock());
        poll(add);
        // 1688.00 -> 1702.35: +14.35, +0.85%.
        String text = driver.text(main);
        assertTrue(text, text.contains("贵州茅台 | 600519 |  1702.35 |   14.35 |  0.85%"));
        shadowOf(list).performItemClick(0);
        Activity detail = driver.follow();
        assertTrue(detail instanceof StockDetailActivity);
        assertTrue(driver.text(detail).contains("贵州茅台600519"));
    }

    @Test
    public void aCodeMatchingNothingShowsNoStockDataThenANewCodeStillSearches() throws Exception {
        MainActivity main = quotesTab();
        driver.tap(price(main).findViewById(R.id.iv_search));
        Activity add = driver.follow();
        type(add, "9");
        assertEquals("查无股票数据", ShadowToast.getTextOfLatestToast());
        type(add, "\u0000");
        type(add, "0");
        assertTrue(driver.text(add).contains("平安银行 | 000001"));
    }

    // ---- ranking (ChangeFragment)

    @Test
    public void rankingPagesByChangeRateAsTheListIsScrolledAndOpensTheTappedStock() throws Exception {
        MainActivity main = quotesTab();
        driver.tap(price(main).findViewById(R.id.layout_tab2));
        driver.settle(5000);
        ListView list = (ListView) price(main).findViewById(R.id.my_listView);
        assertEquals(15, rows(list));
        // The highest rate first: 东方财富 14.60 -> 15.29, +0.69, +4.73%.
        assertTrue(driver.text(main).contains("东方财富 | 300059 |    15.29 |    0.69 |  4.73%"));
        for (int i = 0; i < 10 && rows(list) == 15; i++) {
            drag(list);
            driver.settle(3000);
        }
        // The next page starts after the 15 rows shown; the 5 stocks left follow, the lowest last.
        assertTrue(String.valueOf(driver.server.log), logHas("<bool>false</bool><int>15</int><int>15</int>"));
        assertEquals(20, rows(list));
        assertEquals("21300015", ((StockModel) list.getItemAtPosition(19)).getCode());
        shadowOf(list).performItemClick(18);
        Activity detail = driver.follow();
        assertTrue(detail instanceof StockDetailActivity);
        assertTrue(driver.text(detail).contains("万科A000002"));
    }

    // ---- hot posts (WeiboChoiceFragment)

    @Test
    public void hotPostsShowTheServersPostsAndPageAfterTheLastOne() throws Exception {
        MainActivity main = quotesTab();
        driver.tap(price(main).findViewById(R.id.layout_tab3));
        driver.settle(5000);
        ListView list = (ListView) price(main).findViewById(R.id.my_listView);
        assertEquals(15, rows(list));
        assertTrue(driver.text(main).contains("浦发银行(600000) 收7.95，涨跌+1.15%，最高7.98，最低7.84"));
        for (int i = 0; i < 10 && rows(list) == 15; i++) {
            drag(list);
            driver.settle(3000);
        }
        assertTrue(String.valueOf(driver.server.log), logHas("id=4986"));
        assertEquals(20, rows(list));
    }

    // ---- search (SearchStockActivity)

    @Test
    public void searchAndPickAStockReturnsItsQuote() throws Exception {
        driver.launch();
        driver.leaveGuide();
        // Its quote URL names a fixed host: the JVM's proxy setting points it at the stand-in.
        URI base = new URI(driver.server.url());
        System.setProperty("http.proxyHost", base.getHost());
        System.setProperty("http.proxyPort", String.valueOf(base.getPort()));
        try {
            Activity search = driver.open(new Intent(RuntimeEnvironment.getApplication(), SearchStockActivity.class));
            type(search, "600036");
            assertTrue(driver.text(search).contains("招商银行 | 600036"));
            shadowOf((ListView) search.findViewById(R.id.mListview)).performItemClick(0);
            driver.settle(5000);
            assertTrue(search.isFinishing());
            assertEquals(2, shadowOf(search).getResultCode());
            StockData sd = (StockData) shadowOf(search).getResultIntent().getSerializableExtra("_stock");
            assertEquals("11600036", sd.Code);
            assertEquals("招商银行", sd.Name);
            assertEquals(33.71f, sd.Price, 0.001f);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    // ---- stock detail (StockDetailActivity and its pages)

    @Test
    public void stockDetailShowsTheQuoteAndTheIntradayChartWithItsOrderBook() throws Exception {
        Activity d = detail("11600519", "贵州茅台");
        poll(d);
        // Price, change rate, previous close, high, low.
        String text = driver.text(d);
        assertTrue(text, text.contains("贵州茅台600519"));
        assertTrue(text, text.contains("1702.35 | 0.85% | 1688.00"));
        assertTrue(text, text.contains("1710.00 | 1685.20"));
        assertEquals(242, StockDetailActivity.StockCur.DayLine.size());
        assertEquals(1702.35f, StockDetailActivity.StockCur.DayLine.get(241).price, 0.001f);
        driver.tap(shown(d.getWindow().getDecorView(), R.id.stock_today_view));
        // The five best bids and asks around the price.
        text = driver.text(d);
        assertTrue(text, text.contains("1702.36") && text.contains("1702.35") && text.contains("1702.31"));
        // An index's low of 3045.18 shows as it is (not as its float, 3045.1799...).
        driver.open(new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class)
                .putExtra("stockname", "上证指数").putExtra("stockCode", "10000001"));
        Activity index = driver.follow();
        poll(index);
        text = driver.text(index);
        assertTrue(text, text.contains("3075.20 | 3045.18"));
        // Back on the stock's screen, the next poll shows the stock's quote again, not the index's.
        assertTrue(driver.back() == d);
        nextPoll();
        text = driver.text(d);
        assertTrue(text, text.contains("1702.35 | 0.85% | 1688.00") && text.contains("1710.00 | 1685.20"));
        assertEquals("11600519", StockDetailActivity.StockCur.Code);
    }

    @Test
    public void kLineChartOpensTheFullScreenChartWhoseTipShowsTheDay() throws Exception {
        Activity d = detail("11600519", "贵州茅台");
        poll(d);
        driver.tap(shown(d.getWindow().getDecorView(), R.id.layout_tab2));
        driver.settle(5000);
        StockData sd = StockDetailActivity.StockCur;
        assertTrue(sd.KdLine.size() > 20);
        StockData.KItem last = sd.KdLine.get(sd.KdLine.size() - 1);
        assertEquals(1702.35f, last.close, 0.001f);
        assertEquals(1688f, last.last, 0.001f);
        View kline = ((FragmentActivity) d).getSupportFragmentManager().findFragmentByTag("kLineFragment").getView();
        driver.tap(kline.findViewById(R.id.layout_tab2));
        assertEquals(1, Constans.Analyse);
        driver.tap(kline.findViewById(R.id.stock_history_view));
        Activity big = driver.follow();
        assertTrue(big instanceof StockBigTrendtActivity);
        String text = driver.text(big);
        assertTrue(text, text.contains("贵州茅台 | 600519 | 1702.35 | 0.85%"));
        // A touch on the newest day shows its figures, coloured against the day before.
        HistoryView chart = (HistoryView) big.findViewById(R.id.stock_history_view);
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        float[] grid = chart.getGrid();
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, grid[2] - 2, (grid[1] + grid[3]) / 2, 0));
        TextView close = (TextView) big.findViewById(R.id.stock_tip_close);
        assertEquals("1702.35", close.getText().toString());
        assertEquals(big.getResources().getColor(R.color.UpColor), close.getCurrentTextColor());
    }

    @Test
    public void positionPageShowsTheOrderBookAndMyHoldingEachTimeAndSendsAGuestToLogInToBuy() throws Exception {
        Activity d = detail("11600519", "贵州茅台");
        Accounts accounts = TradeApi.of(driver.server);
        assertNull(accounts.order(accounts.get(Remember.getString("tradeId", "")), "11600519", 1, null, 200));
        poll(d);
        View tab3 = shown(d.getWindow().getDecorView(), R.id.layout_tab3);
        driver.tap(tab3);
        driver.settle(5000);
        View page = ((FragmentActivity) d).getSupportFragmentManager().findFragmentByTag("intersetFragment").getView();
        assertEquals("1702.36", ((TextView) page.findViewById(R.id.sp1)).getText().toString().trim());
        assertEquals("1702.35", ((TextView) page.findViewById(R.id.bp1)).getText().toString().trim());
        // 200 shares at 1702.35 = 34.05万, a 34% share of the account (1,000,000 less the price and its 0.3% fee).
        assertEquals("34.05万", ((TextView) page.findViewById(R.id.tv_shizhi)).getText().toString());
        assertEquals("34%", ((TextView) page.findViewById(R.id.tv_cangwei)).getText().toString());
        driver.tap(shown(d.getWindow().getDecorView(), R.id.layout_tab1));
        driver.tap(tab3);
        driver.settle(5000);
        page = ((FragmentActivity) d).getSupportFragmentManager().findFragmentByTag("intersetFragment").getView();
        assertEquals("34%", ((TextView) page.findViewById(R.id.tv_cangwei)).getText().toString());
        driver.tap(page.findViewById(R.id.layout_tab1));
        assertTrue(driver.follow() instanceof LoginActivity);
    }

    @Test
    public void addAndRemoveTheStockOnItsDetailAfterLoggingIn() throws Exception {
        driver.server.store.addAccount("13900000077", "pw77", "股民");
        Activity d = detail("11600519", "贵州茅台");
        TextView mine = (TextView) d.findViewById(R.id.layout_tab6);
        assertEquals("+自选", mine.getText().toString());
        driver.tap(mine);
        Activity login = driver.follow();
        assertTrue(login instanceof LoginActivity);
        ((TextView) login.findViewById(R.id.edit_name)).setText("13900000077");
        ((TextView) login.findViewById(R.id.edit_pass)).setText("pw77");
        driver.tap(login.findViewById(R.id.btn_login));
        driver.follow();
        assertTrue(driver.back() == d);
        driver.tap(mine);
        driver.settle(3000);
        assertEquals("-自选", mine.getText().toString());
        assertTrue(userStock().startsWith("11600519,"));
        driver.tap(mine);
        driver.settle(3000);
        assertEquals("+自选", mine.getText().toString());
        assertFalse(userStock().contains("11600519"));
    }

    @Test
    public void f10AndGuSouOpenTheStocksPages() throws Exception {
        Activity d = detail("11600519", "贵州茅台");
        driver.tap(d.findViewById(R.id.btn_f10));
        Activity f10 = driver.follow();
        assertTrue(f10 instanceof F10Activity);
        assertEquals(F10Activity.F10_URL + "600519", shadowOf((WebView) webView(f10)).getLastLoadedUrl());
        driver.back();
        driver.tap(d.findViewById(R.id.btn_gusou));
        Activity gusou = driver.follow();
        assertTrue(gusou instanceof GuSouActivity);
        assertEquals(driver.server.url() + "/gusou.jsp?code=600519", shadowOf((WebView) webView(gusou)).getLastLoadedUrl());
    }

    @Test
    public void theStocksTipsOpenFromItsDetail() throws Exception {
        Store.User author = driver.server.store.addAccount("13900000078", "pw78", "锦囊作者");
        for (int i = 0; i < 3; i++) PlanApi.of(driver.server).add(author, "11600519", 30, 0.1, 0, "看好" + i);
        Activity d = detail("11600519", "贵州茅台");
        driver.tap(d.findViewById(R.id.kit_more));
        Activity tips = driver.follow();
        assertTrue(tips instanceof StocktipsActivity);
        assertEquals(3, rows((ListView) tips.findViewById(R.id.my_listView)));
    }

    // ---- helpers

    /** After a start, the detail screen of a stock, as the lists open it. */
    private Activity detail(String code, String name) throws Exception {
        driver.launch();
        driver.leaveGuide();
        driver.open(new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class)
                .putExtra("stockname", name).putExtra("stockCode", code));
        return driver.follow();
    }

    private static WebView webView(View root) {
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView v = webView(((ViewGroup) root).getChildAt(i));
                if (v != null) return v;
            }
        }
        return null;
    }

    private static WebView webView(Activity a) {
        return webView(a.getWindow().getDecorView());
    }

    /** Long-presses a row and taps an entry of the menu it shows. */
    private void rowMenu(ListView list, int position, int entry) throws Exception {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
        driver.tap(driver.dialog().findViewById(entry));
        driver.settle(3000);
    }

    /** A finger's downward pull from the top of a pull-to-refresh layout. */
    private void pull(View v) {
        int x = v.getWidth() / 2;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 5 + i * 40, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 440, MotionEvent.ACTION_UP, x, 805, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts as a new user and opens the quotes tab (main tab 1). */
    private MainActivity quotesTab() throws Exception {
        driver.launch();
        MainActivity main = (MainActivity) driver.leaveGuide();
        driver.tap(shown(main.getWindow().getDecorView(), R.id.layout_tab1));
        return main;
    }

    private Fragment priceFragment(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PriceFragment && f.isVisible()) return f;
        }
        throw new AssertionError("quotes tab not shown");
    }

    private View price(FragmentActivity main) {
        return priceFragment(main).getView();
    }

    /** The data rows of a list (without its header and footer rows). */
    static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private boolean logHas(String part) {
        synchronized (driver.server.log) {
            for (String line : driver.server.log) {
                if (line.contains(part)) return true;
            }
        }
        return false;
    }

    /** A finger's upward drag over the list (scrolls it towards its end). */
    private void drag(View v) {
        int x = v.getWidth() / 2, y0 = v.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y0 - i * (y0 - 5) / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls the prices once, as MyService does, and lets the reply arrive. */
    private void poll(Activity a) throws Exception {
        StockData.loadPrice(a);
        driver.settle(5000);
    }

    /** Lets the app run until its service polls the prices anew (MyService, every 5 s) and its reply arrives. */
    private void nextPoll() throws Exception {
        int before = priceRequests();
        assertTrue(driver.until(() -> priceRequests() > before, 15000));
        driver.settle(3000);
    }

    private int priceRequests() {
        synchronized (driver.server.log) {
            return (int) driver.server.log.stream().filter(line -> line.contains("getPriceListEx")).count();
        }
    }

    /** Presses keys of the screen's stock keyboard (digits; NUL = its clear key), letting each search run. */
    private void type(Activity a, String keys) throws Exception {
        KeyboardView kv = (KeyboardView) a.findViewById(R.id.keyboard_view);
        for (char c : keys.toCharArray()) {
            int code = c == 0 ? -4 : c;
            Keyboard.Key key = null;
            for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
                if (k.codes[0] == code) key = k;
            }
            assertNotNull("no key " + code, key);
            int x = key.x + key.width / 2 + kv.getPaddingLeft(), y = key.y + key.height / 2 + kv.getPaddingTop();
            long t = SystemClock.uptimeMillis();
            kv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            kv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
            driver.settle(3000);
        }
    }

    /** The watch-list the server keeps for the logged-in user. */
    private String userStock() {
        return driver.server.store.byId(Remember.getString("userId", "")).stock;
    }
}
