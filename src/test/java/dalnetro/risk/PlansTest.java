/*
 * Drives the app's tip screens end to end under Robolectric against the server held by AppDriver.
 * Each test seeds accounts and plans straight into the Store or PlanApi, then logs in through the
 * real login screen and taps through the screens. It checks results on screen, in toasts and in
 * the server's data. Each test gets a fresh driver, so no state carries between tests. The private
 * helpers (start, publish, newkit, row, find) encode the tap order the screens need: the stock
 * page opens the new-tip screen, and the 30-day button must be tapped before a rate row is picked.
 */
package dalnetro.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dalnetro.risk.activitys.FollowPeopleActivity;
import dalnetro.risk.activitys.KitCommentActivity;
import dalnetro.risk.activitys.KitProductListActivity;
import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.activitys.MainActivity;
import dalnetro.risk.activitys.MyBuyKitDetailActivity;
import dalnetro.risk.activitys.MyBuyProductActivity;
import dalnetro.risk.activitys.MyOperationProductActivity;
import dalnetro.risk.activitys.MyReleaseKitDetailActivity;
import dalnetro.risk.activitys.NewkitActivity;
import dalnetro.risk.activitys.OrderActivity;
import dalnetro.risk.activitys.StockDetailActivity;
import dalnetro.risk.activitys.StocktipsActivity;
import dalnetro.risk.fragments.StocktipsFragment;
import dalnetro.risk.models.HistoryKitModel;
import stubserver.PlanApi;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PlansTest {
    /**
     * Fresh per test in setUp and stopped in tearDown; it tracks the current screen, and its
     * server is what the tests seed and inspect.
     */
    AppDriver driver;
    /**
     * The driver server's data; tests add accounts and coins here directly instead of going
     * through screens.
     */
    Store store;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        store = driver.server.store;
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void tipPublishedByOneUserIsBoughtByAnotherWhoseReplyShowsUnderIt() throws Exception {
        // The buyer is seeded with 100 coins so the 20-coin tip below can be paid; the author's
        // coins are never touched.
        Store.User buyer = store.addAccount("13900000002", "pw2", "小李");
        store.addCoins(buyer, 100, "seed");
        store.addAccount("13900000001", "pw1", "老张");
        start("13900000001", "pw1");
        // Rate row 2 with the "20金币" price; the success text is read from whatever screen follow
        // left current.
        publish("11600000", "浦发银行", 2, "20金币", "银行股估值低");
        assertTrue(driver.text(driver.current).contains("锦囊创建成功!"));

        login("13900000002", "pw2");
        // Opening the list before logging in again as the buyer would show the author's view, so
        // login comes first.
        Activity list = driver.open(new Intent(RuntimeEnvironment.getApplication(), KitProductListActivity.class));
        driver.follow();
        View row = row((ListView) list.findViewById(R.id.my_listView), "付费购");
        driver.tap(row.findViewById(R.id.btn_buy));
        assertTrue(driver.follow() instanceof OrderActivity);
        driver.tap(driver.current.findViewById(R.id.tv_pay));
        driver.follow();
        assertTrue(driver.text(driver.current).contains("恭喜你,购买锦囊成功！"));
        // 100 seeded coins minus the 20-coin price leaves 80.
        assertEquals(80, buyer.coins);

        // Reopened so the row is rebuilt and now shows the bought label "已购" instead of "付费购".
        list = driver.open(new Intent(RuntimeEnvironment.getApplication(), KitProductListActivity.class));
        driver.follow();
        row = row((ListView) list.findViewById(R.id.my_listView), "已购");
        driver.tap(row.findViewById(R.id.layout_item));
        assertTrue(driver.follow() instanceof MyBuyKitDetailActivity);
        assertTrue(driver.text(driver.current).contains("看涨依据：银行股估值低"));
        ((EditText) driver.current.findViewById(R.id.edit_view)).setText("跟上了");
        driver.tap(driver.current.findViewById(R.id.btn_send));
        driver.follow();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // row throws if no shown row of the reply list holds the exact text, so this line is
        // itself the assertion.
        row((ListView) driver.current.findViewById(R.id.mylistview), "跟上了");
    }

    @Test
    public void newTipWithoutAStockAsksForTheStock() throws Exception {
        store.addAccount("13900000001", "pw1", "老张");
        start("13900000001", "pw1");
        open(NewkitActivity.class);
        // Choosing the 30-day span before any stock is set triggers the first prompt; submitting
        // gives a second, differently worded one.
        driver.tap(driver.current.findViewById(R.id.tv_30));
        assertEquals("请先输入股票名称或代码", ShadowToast.getTextOfLatestToast());
        driver.tap(driver.current.findViewById(R.id.btn_submit));
        assertEquals("请输入股票名称或代码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newTipWithoutAPriceAsksForThePrice() throws Exception {
        store.addAccount("13900000001", "pw1", "老张");
        start("13900000001", "pw1");
        // A null price makes publish skip the price dialog entirely, so the submit goes out with
        // no price chosen.
        publish("11600000", "浦发银行", 1, null, "理由");
        assertEquals("请选择定价", ShadowToast.getTextOfLatestToast());
        // The refusal happens on the client: no plan reaches the server.
        assertTrue(PlanApi.of(driver.server).all.isEmpty());
    }

    @Test
    public void newTipKeepingThePriceOfAnotherRateIsRefusedByTheRule() throws Exception {
        store.addAccount("13900000001", "pw1", "老张");
        start("13900000001", "pw1");
        newkit("11600000", "浦发银行");
        // Starts on the 15-day span and rate row 4, picks "100金币", then switches to rate row 0
        // while the chosen price stays; the screen must reject the mismatched pair.
        driver.tap(driver.current.findViewById(R.id.tv_15));
        ListView rates = (ListView) driver.current.findViewById(R.id.mylistview);
        clickItem(rates, 4);
        driver.tap(driver.current.findViewById(R.id.layout_tab3));
        ListView prices = find(driver.dialog().getWindow().getDecorView(), ListView.class);
        clickItem(prices, indexOf(prices, "100金币"));
        clickItem(rates, 0);
        ((EditText) driver.current.findViewById(R.id.edit_yiju)).setText("理由");
        driver.tap(driver.current.findViewById(R.id.btn_submit));
        // Waits for the submit to settle before reading the screen, since the refusal text appears
        // on it rather than in a toast.
        driver.settle(1000);
        assertTrue(driver.text(driver.current).contains("目标涨幅与定价不符合锦囊规则"));
        assertTrue(PlanApi.of(driver.server).all.isEmpty());
    }

    @Test
    public void stockTipsListTheStocksTipsAPageAtATime() throws Exception {
        Store.User author = store.addAccount("13900000001", "pw1", "老张");
        // 21 plans for one stock plus one for another code; only the first 21 may ever be listed.
        for (int n = 0; n < 21; n++) PlanApi.of(driver.server).add(author, "11600000", 30, 0.1, 0, "第" + n + "条");
        PlanApi.of(driver.server).add(author, "11600036", 30, 0.1, 0, "别的股票");
        start("13900000001", "pw1");
        Activity a = driver.open(new Intent(RuntimeEnvironment.getApplication(), StocktipsActivity.class)
                .putExtra("stockCode", "11600000"));
        driver.follow();
        ListView lv = (ListView) a.findViewById(R.id.my_listView);
        // The assertions subtract one from the adapter count, so the list holds one row besides
        // the tips; the first page has 20.
        assertEquals(20, lv.getAdapter().getCount() - 1);
        scrollToEnd(lv, (RefreshLayout) a.findViewById(R.id.swipe_container));
        assertEquals(21, lv.getAdapter().getCount() - 1);
        // The second page request starts at 21 in the server log, one past the 20 already shown.
        assertTrue(driver.server.log.toString().contains("from=21"));
    }

    @Test
    public void stockTipsRowsReusedFromAPaidTipDropItsMaskedCode() throws Exception {
        Store.User author = store.addAccount("13900000001", "pw1", "老张");
        // 12 free and 3 paid plans, so scrolling forces rows built for paid tips to be reused for
        // free ones.
        for (int n = 0; n < 12; n++) PlanApi.of(driver.server).add(author, "11600000", 30, 0.1, 0, "免费" + n);
        for (int n = 0; n < 3; n++) PlanApi.of(driver.server).add(author, "11600000", 30, 0.1, 20, "付费" + n);
        store.addAccount("13900000002", "pw2", "小李");
        start("13900000002", "pw2");
        Activity a = driver.open(new Intent(RuntimeEnvironment.getApplication(), StocktipsActivity.class)
                .putExtra("stockCode", "11600000"));
        driver.follow();
        ListView lv = (ListView) a.findViewById(R.id.my_listView);
        // Paid rows show the masked code "600XXX".
        assertNotNull(row(lv, "600XXX"));
        // Selecting the last row and laying the list out at 480x800 makes it rebind its child
        // views, so recycled rows are the ones checked.
        lv.setSelection(lv.getCount() - 1);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Any shown row carrying the free label must not keep the masked code left from its
            // earlier binding.
            if (find(lv.getChildAt(i), "免费购") != null) assertNull(find(lv.getChildAt(i), "600XXX"));
        }
    }

    @Test
    public void runningTipsListShowsRunningTipsWithTheRateFromTheirOpeningPrice() throws Exception {
        Store.User author = store.addAccount("13900000001", "pw1", "老张");
        PlanApi.Plan p = PlanApi.of(driver.server).add(author, "11600000", 30, 0.1, 0, "理由");
        // Opening price 7.50 against a current price of 7.95: (7.95 − 7.50) / 7.50 = 0.06, shown
        // as 6.00%.
        p.price1 = 7.50;
        PlanApi.Plan ended = PlanApi.of(driver.server).add(author, "11600036", 30, 0.1, 0, "理由");
        // Status 2 keeps this plan off the running list, so exactly one row is expected.
        ended.status = 2;
        store.addAccount("13900000002", "pw2", "小李");
        start("13900000002", "pw2");
        Activity a = open(KitProductListActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.my_listView);
        assertEquals(1, lv.getAdapter().getCount() - 1);
        // (7.95 - 7.50) / 7.50
        assertTrue(driver.text(a).contains("6.00%"));
    }

    @Test
    public void stockTipsTabListsTheStocksTipsAndFlagsEndedOnes() throws Exception {
        Store.User author = store.addAccount("13900000001", "pw1", "老张");
        PlanApi.Plan p = PlanApi.of(driver.server).add(author, "11600000", 30, 0.1, 0, "理由");
        // Status −1 marks the plan ended, with closing price 7.00 against 7.95: (7.00 − 7.95) /
        // 7.95 ≈ −0.1195, shown as −11.95%.
        p.status = -1;
        p.price2 = 7.00;
        start("13900000001", "pw1");
        Bundle args = new Bundle();
        args.putString("stockCode", "11600000");
        FragmentActivity host = main();
        // The fragment is hosted on the main screen and committed at once, so its load starts
        // before settle runs.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, StocktipsFragment.getInstance(args)).commitNowAllowingStateLoss();
        driver.settle(3000);
        // (7.00 - 7.95) / 7.95
        assertTrue(driver.text(host).contains("-11.95%"));
        assertTrue(driver.text(host).contains("总天数30天"));
    }

    @Test
    public void buyingWithTooFewCoinsShowsTheMessageAndTakesNothing() throws Exception {
        Store.User author = store.addAccount("13900000001", "pw1", "老张");
        Store.User buyer = store.addAccount("13900000002", "pw2", "小李");
        // 10 coins against a 20-coin price, so payment must fail.
        store.addCoins(buyer, 10, "seed");
        PlanApi.of(driver.server).add(author, "11600000", 30, 0.15, 20, "理由");
        start("13900000002", "pw2");
        Activity list = open(KitProductListActivity.class);
        driver.tap(row((ListView) list.findViewById(R.id.my_listView), "付费购").findViewById(R.id.btn_buy));
        driver.follow();
        driver.tap(driver.current.findViewById(R.id.tv_pay));
        driver.settle(3000);
        assertEquals("金币不足，请先充值", ShadowToast.getTextOfLatestToast());
        // On failure the order screen closes itself and the balance stays at 10.
        assertTrue(driver.current.isFinishing());
        assertEquals(10, buyer.coins);
    }

    @Test
    public void boughtTipCanBeLikedOnce() throws Exception {
        Store.User author = store.addAccount("13900000001", "pw1", "老张");
        Store.User buyer = store.addAccount("13900000002", "pw2", "小李");
        // bought registers the buyer directly on the plan, skipping the purchase flow.
        bought(PlanApi.of(driver.server).add(author, "11600000", 30, 0.1, 0, "理由"), buyer);
        start("13900000002", "pw2");
        Activity list = open(KitProductListActivity.class);
        driver.tap(row((ListView) list.findViewById(R.id.my_listView), "已购").findViewById(R.id.layout_item));
        driver.follow();
        driver.tap(driver.current.findViewById(R.id.iv_action_zan));
        driver.settle(3000);
        assertTrue(driver.text(driver.current).contains("赞1"));
        // A second like is refused with a toast, and the count shown stays at one.
        driver.tap(driver.current.findViewById(R.id.iv_action_zan));
        driver.settle(3000);
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPublishedTipShowsItsBuyers() throws Exception {
        Store.User author = store.addAccount("13900000001", "pw1", "老张");
        Store.User buyer = store.addAccount("13900000002", "pw2", "小李");
        // The buyer entry's coin of 20 is what the author's detail shows as expected income.
        bought(PlanApi.of(driver.server).add(author, "11600000", 30, 0.15, 20, "理由"), buyer).coin = 20;
        start("13900000001", "pw1");
        Activity ops = open(MyOperationProductActivity.class);
        // tv_kit_count counts the author's published tips; one plan was added.
        assertEquals("1", ((TextView) ops.findViewById(R.id.tv_kit_count)).getText().toString());
        driver.tap(row((ListView) ops.findViewById(R.id.my_listView3), "浦发银行").findViewById(R.id.layout_item));
        assertTrue(driver.follow() instanceof MyReleaseKitDetailActivity);
        assertTrue(driver.text(driver.current).contains("预计收入(金币)20"));
        driver.tap(driver.current.findViewById(R.id.tv_join_people));
        assertTrue(driver.follow() instanceof FollowPeopleActivity);
        assertTrue(driver.text(driver.current).contains("小李"));
    }

    @Test
    public void stoppingMyTipShortOfItsTargetEndsItAndRefundsTheBuyers() throws Exception {
        Store.User author = store.addAccount("13900000001", "pw1", "老张");
        Store.User buyer = store.addAccount("13900000002", "pw2", "小李");
        PlanApi.Plan p = PlanApi.of(driver.server).add(author, "11600000", 30, 0.15, 20, "理由");
        // The buyer's refund equals the coin recorded on this entry.
        bought(p, buyer).coin = 20;
        start("13900000001", "pw1");
        Activity ops = open(MyOperationProductActivity.class);
        driver.tap(row((ListView) ops.findViewById(R.id.my_listView3), "浦发银行").findViewById(R.id.layout_item));
        driver.follow();
        driver.tap(driver.current.findViewById(R.id.iv_stop));
        driver.settle(3000);
        assertEquals("终止成功", ShadowToast.getTextOfLatestToast());
        // Stopping sets the plan to −1 and returns the 20 coins to the buyer.
        assertEquals(-1, p.status);
        assertEquals(20, buyer.coins);
    }

    @Test
    public void commentsScreenShowsTheTipsReplies() throws Exception {
        Store.User author = store.addAccount("13900000001", "pw1", "老张");
        PlanApi.Plan p = PlanApi.of(driver.server).add(author, "11600000", 30, 0.1, 0, "理由");
        start("13900000001", "pw1");
        PlanApi.Reply r = new PlanApi.Reply();
        // The reply is added straight to the plan, so the comment screen must fetch it from the
        // server rather than from the model.
        r.user = author.id;
        r.name = author.name;
        r.text = "明天继续看";
        p.replies.add(r);
        // Only the plan id in the model links the screen to the server's replies; the other fields
        // only fill the header.
        HistoryKitModel model = new Gson().fromJson("{\"id\":\"" + p.id + "\",\"uname\":\"老张\",\"text\":\"理由\","
                + "\"reply\":\"1\",\"up\":\"0\"}", HistoryKitModel.class);
        driver.open(new Intent(RuntimeEnvironment.getApplication(), KitCommentActivity.class).putExtra("HistoryKitModel", model));
        driver.follow();
        assertTrue(driver.text(driver.current).contains("明天继续看"));
    }

    @Test
    public void myBoughtProductsListTheTipsIBought() throws Exception {
        Store.User author = store.addAccount("13900000001", "pw1", "老张");
        Store.User buyer = store.addAccount("13900000002", "pw2", "小李");
        bought(PlanApi.of(driver.server).add(author, "11600036", 30, 0.1, 0, "理由"), buyer);
        start("13900000002", "pw2");
        Activity a = open(MyBuyProductActivity.class);
        // The bought plan's stock name must appear on the my-purchases screen.
        assertTrue(driver.text(a).contains("招商银行"));
    }

    /** A new user's first start, logged in as this account. */
    private void start(String act, String pwd) throws Exception {
        // Launches the app, leaves the guide screens, then logs in, since the tips screens need a
        // logged-in user.
        driver.launch();
        driver.leaveGuide();
        login(act, pwd);
    }

    /** The main screen the app rests on after the start. */
    private FragmentActivity main() {
        // Searches all screens the driver has opened, not only the current one, because login
        // screens may sit on top of the main screen.
        for (Activity a : driver.screens) if (a instanceof MainActivity) return (FragmentActivity) a;
        throw new AssertionError("no main screen");
    }

    /**
     * Adds a buyer entry to the plan in place and returns it so callers can set the coin it paid.
     */
    private PlanApi.Buyer bought(PlanApi.Plan p, Store.User u) {
        PlanApi.Buyer b = new PlanApi.Buyer();
        b.user = u;
        p.buyers.add(b);
        return b;
    }

    /**
     * Returns driver.current after follow, which may be a screen the opened one moved to, not the
     * opened one itself.
     */
    private Activity open(Class<? extends Activity> screen) throws Exception {
        driver.open(new Intent(RuntimeEnvironment.getApplication(), screen));
        driver.follow();
        return driver.current;
    }

    /** Lays the list out, scrolls it to its last row as a finger would and lets the load run. */
    private void scrollToEnd(ListView lv, RefreshLayout refresh) throws Exception {
        // Selection alone does not move children; the exact measure and layout apply it, so the
        // refresh layout sees the last row visible.
        lv.setSelection(lv.getCount() - 1);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        // Calls the scroll listener directly, since no real touch happens; the settle gives the
        // page load time to finish.
        refresh.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        driver.settle(3000);
    }

    /** Logs in through the login screen as a user would. */
    private void login(String act, String pwd) throws Exception {
        // Assumes the login screen takes effect on tap and hands off through follow; the caller is
        // left on whatever screen follows.
        driver.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) driver.current.findViewById(R.id.edit_name)).setText(act);
        ((EditText) driver.current.findViewById(R.id.edit_pass)).setText(pwd);
        driver.tap(driver.current.findViewById(R.id.btn_login));
        driver.follow();
    }

    /** Publishes a tip from the stock's page: 30 days, the rate row, the price shown. */
    private void publish(String code, String name, int rateRow, String price, String text) throws Exception {
        // Always picks the 30-day span first; a negative rateRow skips the rate choice and a null
        // price skips the price dialog.
        newkit(code, name);
        driver.tap(driver.current.findViewById(R.id.tv_30));
        if (rateRow >= 0) clickItem((ListView) driver.current.findViewById(R.id.mylistview), rateRow);
        if (price != null) {
            driver.tap(driver.current.findViewById(R.id.layout_tab3));
            ListView prices = find(driver.dialog().getWindow().getDecorView(), ListView.class);
            // The price is chosen by its text in the dialog's list, so a price the dialog doesn't
            // offer fails with "no …".
            clickItem(prices, indexOf(prices, price));
        }
        ((EditText) driver.current.findViewById(R.id.edit_yiju)).setText(text);
        driver.tap(driver.current.findViewById(R.id.btn_submit));
        // A one-second settle lets the submit reach the server before callers check the screen or
        // toasts.
        driver.settle(1000);
    }

    /** Opens the stock's page and taps its new-tip button. */
    private void newkit(String code, String name) throws Exception {
        // The stock page needs both the code and the name extras; the new-tip button on it must
        // lead to NewkitActivity or the test fails here.
        driver.open(new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class)
                .putExtra("stockCode", code).putExtra("stockname", name));
        driver.follow();
        driver.tap(driver.current.findViewById(R.id.layout_tab9));
        assertTrue(driver.follow() instanceof NewkitActivity);
    }

    private static void clickItem(ListView lv, int pos) {
        // Builds a fresh item view from the adapter and uses the position as the id, so the click
        // works even for rows not laid out.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    private static int indexOf(ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Compares each item's String.valueOf to the text, so items must render to exactly the
            // shown label.
            if (text.equals(String.valueOf(lv.getAdapter().getItem(i)))) return i;
        }
        throw new AssertionError("no " + text);
    }

    /** The shown row of the list holding this text. */
    private View row(ListView lv, String text) {
        // Scans only laid-out children, so a row scrolled off screen is not found even if the
        // adapter holds it.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View v = lv.getChildAt(i);
            if (find(v, text) != null) return v;
        }
        // The failure message includes all text of the current screen.
        throw new AssertionError("no row with " + text + " in " + driver.text(driver.current));
    }

    private static TextView find(View v, String text) {
        // Exact, whole-text match, depth first; the first match in child order wins and null means
        // none.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Returns the view itself when it already has the type, else the first match depth first;
        // null when there is none.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
