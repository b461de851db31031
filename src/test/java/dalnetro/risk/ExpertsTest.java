/*
 * Runs the app under Robolectric against the in-process server on driver.server, covering the
 * trader ranking, following, search, paid follow trading, tips and trader products. Each test
 * first seeds the shared store with accounts, coins, buys or tips, then drives the screens by
 * tapping views. After a tap or open, a driver.follow() call brings the next screen's data in
 * before assertions read driver.current. Assertions check screen text, the latest toast, and what
 * the server recorded through ExpertsApi, FundApi or a user's coin balance. The helpers build on
 * one another: login starts the app when nothing is running, and order reaches the order screen
 * through userPage.
 */
package dalnetro.risk;

import static dalnetro.risk.AppDriver.labelled;
import static dalnetro.risk.AppDriver.scrollToEnd;
import static dalnetro.risk.AppDriver.within;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dalnetro.risk.activitys.CommonHistoryActivity;
import dalnetro.risk.activitys.CopyPostionActivity;
import dalnetro.risk.activitys.FollowPeopleActivity;
import dalnetro.risk.activitys.GenSuiGaoshouActivity;
import dalnetro.risk.activitys.GensuiHistoryActivity;
import dalnetro.risk.activitys.JoinPeopleActivity;
import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.activitys.MainActivity;
import dalnetro.risk.activitys.MyAttentionActivity;
import dalnetro.risk.activitys.MyBuyGaoshouDetail;
import dalnetro.risk.activitys.MyBuyProductActivity;
import dalnetro.risk.activitys.NewTradersActivity;
import dalnetro.risk.activitys.OrderActivity;
import dalnetro.risk.activitys.SearchUserActivity;
import dalnetro.risk.activitys.SettingPriceActivity;
import dalnetro.risk.activitys.StarOperatorActivity;
import dalnetro.risk.activitys.StockexpertActivity;
import dalnetro.risk.activitys.TradeStyleActivity;
import dalnetro.risk.activitys.UserDeatilsActivity;
import dalnetro.risk.fragments.FindFragment;
import dalnetro.risk.fragments.MyFragment;
import dalnetro.risk.fragments.ShortCutFragment;
import stubserver.Accounts;
import stubserver.ExpertsApi;
import stubserver.FundApi;
import stubserver.PlanApi;
import stubserver.Store;
import stubserver.TradeApi;

/**
 * Robolectric runs every test in the JVM with a fresh application, but static fields in app
 * classes can keep their values between tests in the same process.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertsTest {
    /**
     * Holds the activity in front as driver.current, along with the server and its request log;
     * later helpers act on whatever screen is current.
     */
    AppDriver driver;
    /**
     * The same store the server answers from, so accounts and coins added here are what the
     * screens load.
     */
    Store store;

    @Before
    public void setUp() throws Exception {
        // A new driver per test gives each test an empty store, so account phone numbers can
        // repeat across tests without clashing.
        driver = new AppDriver();
        store = driver.server.store;
    }

    @After
    public void tearDown() {
        // Stops the driver even when a test fails, so the next test starts from a clean state.
        driver.stop();
    }

    @Test
    public void findTabShowsTheTopTradersAndTogglesToShortcuts() throws Exception {
        // One seeded expert is enough for the Find tab to show a name, because expert() places a
        // buy on the account's trading account.
        expert("13900000011", "高手甲");
        start();
        MainActivity main = (MainActivity) driver.current;
        assertTrue(driver.text(main).contains("高手甲"));
        View tab3 = main.findViewById(R.id.layout_bottom).findViewById(R.id.layout_tab3);
        // The first tap on the third bottom tab is expected to switch it from the trader list to
        // the shortcuts.
        driver.tap(tab3);
        // The tab's state is static: a start earlier in this process may have left it on the shortcuts.
        if (!shown(main, ShortCutFragment.class)) driver.tap(tab3);
        assertTrue(shown(main, ShortCutFragment.class));
        assertFalse(shown(main, FindFragment.class));
        driver.tap(tab3);
        assertTrue(shown(main, FindFragment.class));
        // The top-trader block on the Find tab opens that trader's user page.
        driver.tap(find(FindFragment.class).findViewById(R.id.layout_gaoshou));
        assertTrue(driver.follow() instanceof UserDeatilsActivity);
        assertTrue(driver.text(driver.current).contains("高手甲"));
    }

    @Test
    public void followedFromTheRankingShowsInMyAttentionAndOnTheirPage() throws Exception {
        Store.User pro = expert("13900000011", "高手甲");
        Store.User me = store.addAccount("13900000012", "pw", "小散");
        start();
        login(me);
        driver.tap(find(FindFragment.class).findViewById(R.id.layout1));
        assertTrue(driver.follow() instanceof GenSuiGaoshouActivity);
        // row() only searches rows that are laid out on screen, so the expert must be among the
        // first visible rows.
        driver.tap(row(list(R.id.my_listView), "高手甲").findViewById(R.id.iv_attention));
        driver.follow();
        // The server must hold exactly one followed id, so a second or duplicate follow would fail
        // this equality.
        assertEquals(Collections.singletonList(pro.id), ExpertsApi.attention(driver.server, me.id));

        assertTrue(myAttention().contains("高手甲"));
        // myAttention() has already brought the attention screen to the front, so its list is read
        // from driver.current.
        driver.tap(row(list(R.id.mylistview), "高手甲").findViewById(R.id.layout_item));
        assertTrue(driver.follow() instanceof UserDeatilsActivity);
        assertTrue(driver.text(driver.current).contains("已关注"));
    }

    @Test
    public void unfollowFromMyAttentionShowsFollowAgainOnTheirPage() throws Exception {
        Store.User pro = expert("13900000011", "高手甲");
        Store.User me = store.addAccount("13900000012", "pw", "小散");
        start();
        login(me);
        userPage(pro);
        // The user page's first tab is the follow toggle, and its label is checked right after to
        // confirm the change.
        driver.tap(driver.current.findViewById(R.id.layout_tab1));
        driver.follow();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", ((TextView) driver.current.findViewById(R.id.layout_tab1)).getText().toString());

        myAttention();
        // Unfollowing from the attention list should remove the row, which is why the adapter
        // count is expected to fall to 0 afterwards.
        driver.tap(row(list(R.id.mylistview), "高手甲").findViewById(R.id.iv_unattention));
        driver.follow();
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(R.id.mylistview).getAdapter().getCount());
        userPage(pro);
        // After the unfollow, reopening the page reloads the state from the server, so the label
        // goes back to "关注".
        assertEquals("关注", ((TextView) driver.current.findViewById(R.id.layout_tab1)).getText().toString());
    }

    @Test
    public void searchFindsUsersByNameAndNoMatchShowsTheMessage() throws Exception {
        expert("13900000011", "高手甲");
        // A plain account whose name lacks the searched prefix, so the search results can show it
        // is filtered out.
        store.addAccount("13900000013", "pw", "股神乙");
        start();
        driver.tap(find(FindFragment.class).findViewById(R.id.iv_search));
        assertTrue(driver.follow() instanceof SearchUserActivity);
        EditText field = (EditText) driver.current.findViewById(R.id.edt_search);
        field.setText("高手");
        driver.follow();
        assertTrue(driver.text(driver.current).contains("高手甲"));
        assertFalse(driver.text(driver.current).contains("股神乙"));
        // The same field is reused and a match is expected to leave no trace; the empty-state text
        // confirms the list really emptied.
        field.setText("没有这个人");
        driver.follow();
        assertFalse(driver.text(driver.current).contains("高手甲"));
        assertTrue(driver.text(driver.current).contains("暂无数据"));
    }

    @Test
    public void traderRankingPagesOnByTheRowsLoaded() throws Exception {
        // Builds phones 13900000110 to 13900000125 (i=0 gives "139000001"+"10"), which are
        // distinct, with names 高手0 to 高手15, for 16 experts in all.
        for (int i = 0; i < 16; i++) expert("139000001" + (10 + i), "高手" + i);
        start();
        driver.tap(find(FindFragment.class).findViewById(R.id.layout1));
        driver.follow();
        ListView lv = list(R.id.my_listView);
        // The footer row is subtracted so only trader rows count, and the first page should hold
        // exactly 15.
        assertEquals(15, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        // Scrolling to the end of the list triggers the next page request, and follow() lets its
        // reply arrive.
        scrollToEnd(lv);
        driver.follow();
        assertEquals(16, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        // With 16 experts, the second page request must carry start=16 in the server log, and it
        // adds only the one remaining row.
        assertTrue(driver.server.log.toString().contains("start=16"));
    }

    @Test
    public void stockExpertsAreRankedFromTheirTipsAndFollowedFromARow() throws Exception {
        Store.User author = store.addAccount("13900000011", "pw", "锦囊王");
        Store.User me = store.addAccount("13900000012", "pw", "小散");
        // A tip alone puts the author in the stock-expert ranking; no trade is placed for this
        // account.
        tip(author);
        start();
        login(me);
        driver.tap(find(FindFragment.class).findViewById(R.id.layout3));
        assertTrue(driver.follow() instanceof StockexpertActivity);
        View row = row(list(R.id.my_listView), "锦囊王");
        // No one follows the author yet, so the row shows zero fans before the tap.
        assertTrue(driver.text(driver.current).contains("粉丝数 0"));
        driver.tap(row.findViewById(R.id.iv_attention));
        driver.follow();
        // The fan count is read back from the server, not from the screen.
        assertEquals(1, ExpertsApi.fans(driver.server, author.id));
    }

    @Test
    public void followTradingOrderTakesTheCoinsAndShowsInMyPurchases() throws Exception {
        Store.User pro = expert("13900000011", "高手甲");
        Store.User me = store.addAccount("13900000012", "pw", "小散");
        // Seeds 100 coins. After the btn2 price and price row 1, the balance should be 80, so this
        // follow costs 20 coins.
        store.addCoins(me, 100, "seed");
        setPrice(pro, R.id.btn2);
        login(me);
        order(pro, 1, "10");
        assertTrue(driver.current instanceof CopyPostionActivity);
        assertEquals("跟随成功", ShadowToast.getTextOfLatestToast());
        // The balance is read from the User object in the store, which the server updates as it
        // charges.
        assertEquals(80, me.coins);

        // Opens the purchases screen directly by intent rather than through menus.
        driver.open(new Intent(RuntimeEnvironment.getApplication(), MyBuyProductActivity.class));
        driver.follow();
        assertTrue(driver.text(driver.current).contains("高手甲"));
        userPage(pro);
        // The trader's page should now report the active follow.
        assertTrue(driver.text(driver.current).contains("已跟随"));
    }

    @Test
    public void followTradingWithAFractionalAmountAsksForTheRange() throws Exception {
        Store.User pro = expert("13900000011", "高手甲");
        Store.User me = store.addAccount("13900000012", "pw", "小散");
        store.addCoins(me, 100, "seed");
        setPrice(pro, R.id.btn2);
        login(me);
        // "10.5" is not a whole number of 万, so the order screen rejects it with the range toast
        // and stays open.
        order(pro, 1, "10.5");
        assertTrue(driver.current instanceof OrderActivity);
        assertEquals("跟随资金需在1-100万之间，请重新输入", ShadowToast.getTextOfLatestToast());
        // The coins stay at 100 and no follow is stored, which shows the rejection happens before
        // any charge.
        assertEquals(100, me.coins);
        assertTrue(ExpertsApi.of(driver.server).follows.isEmpty());
    }

    @Test
    public void followTradingWithTooFewCoinsIsRefused() throws Exception {
        Store.User pro = expert("13900000011", "高手甲");
        Store.User me = store.addAccount("13900000012", "pw", "小散");
        store.addCoins(me, 10, "seed");
        // The btn3 price on row 0 is set against only 10 coins, which is too few to cover it.
        setPrice(pro, R.id.btn3);
        login(me);
        order(pro, 0, "10");
        assertEquals("金币不足，请先充值", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the balance at 10 and records no follow.
        assertEquals(10, me.coins);
        assertTrue(ExpertsApi.of(driver.server).follows.isEmpty());
    }

    @Test
    public void stoppedFollowFromTheShortcutsGoesToMyFollowHistory() throws Exception {
        Store.User pro = expert("13900000011", "高手甲");
        Store.User me = store.addAccount("13900000012", "pw", "小散");
        login(me);
        // No price is set and no coins are seeded here, yet the test expects the follow to go
        // through and appear among the shortcuts.
        order(pro, 0, "5");
        shortcut("高手甲");
        assertTrue(driver.follow() instanceof MyBuyGaoshouDetail);
        driver.tap(driver.current.findViewById(R.id.btn_stop));
        // Stopping asks for confirmation, so the positive button of the shown AlertDialog has to
        // be tapped before anything reaches the server.
        driver.tap(((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        driver.follow();
        assertTrue(driver.text(driver.current).contains("终止跟随成功"));
        // The "h1" extra chooses which history the common history screen lists; here it should
        // list the stopped follow.
        driver.open(new Intent(RuntimeEnvironment.getApplication(), CommonHistoryActivity.class).putExtra("from", "h1"));
        driver.follow();
        assertTrue(driver.text(driver.current).contains("高手甲"));
        userPage(pro);
        assertTrue(driver.text(driver.current).contains("跟随"));
        // The page contains "跟随" as part of "已跟随" too, so the negative check is what proves the
        // follow has ended.
        assertFalse(driver.text(driver.current).contains("已跟随"));
    }

    @Test
    public void copiedPositionsShowInTheFollowAccountsTradeHistory() throws Exception {
        Store.User pro = expert("13900000011", "高手甲");
        Store.User me = store.addAccount("13900000012", "pw", "小散");
        login(me);
        order(pro, 0, "10");
        assertTrue(driver.current instanceof CopyPostionActivity);
        // Ticks the check view before buying, and the toast below confirms that positions were
        // copied.
        driver.tap(driver.current.findViewById(R.id.checkedView));
        driver.tap(driver.current.findViewById(R.id.btn_buy));
        driver.follow();
        assertEquals("拷贝持仓成功！", ShadowToast.getTextOfLatestToast());
        // Back leaves the copy screen so shortcut() can walk back to the main screen.
        driver.back();
        shortcut("高手甲");
        driver.follow();
        // The second tab of the follow detail opens that follow's trade history, which should show
        // the copied stock.
        driver.tap(driver.current.findViewById(R.id.layout_tab2));
        assertTrue(driver.follow() instanceof GensuiHistoryActivity);
        assertTrue(driver.text(driver.current).contains("浦发银行"));
    }

    @Test
    public void userPageShowsTheirTipsAndTakesAQuestion() throws Exception {
        Store.User author = store.addAccount("13900000011", "pw", "锦囊王");
        Store.User me = store.addAccount("13900000012", "pw", "小散");
        tip(author);
        login(me);
        userPage(author);
        ((android.support.v4.view.ViewPager) driver.current.findViewById(R.id.my_viewpager)).setCurrentItem(2);
        driver.follow();
        String text = driver.text(driver.current);
        assertTrue(text, text.contains("浦发银行"));

        // labelled() looks up a view in the decor view by its text, so the question button is
        // found by its caption.
        driver.tap(labelled(driver.current.getWindow().getDecorView(), "提问"));
        driver.follow();
        ((EditText) driver.current.findViewById(R.id.edit_content)).append("什么时候买?");
        driver.tap(driver.current.findViewById(R.id.tv_submit));
        driver.follow();
        // The page is reopened so the question list is fetched again, now including the new
        // question.
        userPage(author);
        ((android.support.v4.view.ViewPager) driver.current.findViewById(R.id.my_viewpager)).setCurrentItem(3);
        driver.follow();
        assertTrue(driver.text(driver.current).contains("@锦囊王，什么时候买?"));
    }

    @Test
    public void tradersFollowersShowWhatTheyPaid() throws Exception {
        Store.User pro = expert("13900000011", "高手甲");
        Store.User me = store.addAccount("13900000012", "pw", "小散");
        store.addCoins(me, 100, "seed");
        setPrice(pro, R.id.btn2);
        login(me);
        order(pro, 1, "10");
        // The trader logs in second so the follower list is loaded from the trader's side.
        login(pro);
        driver.open(new Intent(RuntimeEnvironment.getApplication(), FollowPeopleActivity.class));
        driver.follow();
        String text = driver.text(driver.current);
        // The 20 coins charged in order() should show as what the follower paid.
        assertTrue(text, text.contains("小散") && text.contains("20金币"));
    }

    @Test
    public void followPriceNeedsATradedAccount() throws Exception {
        Store.User me = store.addAccount("13900000012", "pw", "小散");
        start();
        // This account has never traded, which is the condition the price screen checks.
        login(me);
        driver.open(new Intent(RuntimeEnvironment.getApplication(), SettingPriceActivity.class));
        driver.follow();
        // With no right to set a price the submit button is hidden, and a price tap shows the
        // refusal toast instead of selecting.
        assertEquals(View.GONE, driver.current.findViewById(R.id.btn_submit).getVisibility());
        driver.tap(driver.current.findViewById(R.id.btn3));
        assertEquals("对不起，您还没有设置价格资格！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tradeStyleOfAUserShowsTheirStats() throws Exception {
        Store.User pro = expert("13900000011", "高手甲");
        Store.User me = store.addAccount("13900000012", "pw", "小散");
        start();
        login(me);
        userPage(pro);
        driver.tap(driver.current.findViewById(R.id.btn_style));
        assertTrue(driver.follow() instanceof TradeStyleActivity);
        // The trader's stats screen is expected to show "1" in this cell after the single buy that
        // expert() places.
        assertEquals("1", ((TextView) driver.current.findViewById(R.id.tv_5_5)).getText().toString());
    }

    @Test
    public void publishedTraderProductShowsOnTheOwnersPage() throws Exception {
        Store.User owner = store.addAccount("13900000011", "pw", "操盘侠");
        login(owner);
        publishProduct();
        userPage(owner);
        ((android.support.v4.view.ViewPager) driver.current.findViewById(R.id.my_viewpager)).setCurrentItem(1);
        driver.follow();
        String text = driver.text(driver.current);
        assertTrue(text, text.contains("01期") && text.contains("我发"));
    }

    @Test
    public void starOperatorsAreRankedFromTheirProducts() throws Exception {
        Store.User owner = store.addAccount("13900000011", "pw", "操盘侠");
        Store.User me = store.addAccount("13900000012", "pw", "小散");
        login(owner);
        publishProduct();
        login(me);
        while (!(driver.current instanceof MainActivity)) driver.back();
        driver.tap(find(FindFragment.class).findViewById(R.id.layout2));
        assertTrue(driver.follow() instanceof StarOperatorActivity);
        driver.tap(row(list(R.id.my_listView), "操盘侠").findViewById(R.id.iv_attention));
        driver.follow();
        // Following from the star-operator ranking uses the same attention list as the trader
        // ranking.
        assertEquals(Collections.singletonList(owner.id), ExpertsApi.attention(driver.server, me.id));
    }

    @Test
    public void joinedProductTakesTheCoinsAndListsTheParticipant() throws Exception {
        Store.User owner = store.addAccount("13900000011", "pw", "操盘侠");
        Store.User me = store.addAccount("13900000012", "pw", "小散");
        // 50 coins are seeded and 30 are expected to remain after joining, so joining at the
        // published price costs 20.
        store.addCoins(me, 50, "seed");
        login(owner);
        publishProduct();
        login(me);
        userPage(owner);
        ((android.support.v4.view.ViewPager) driver.current.findViewById(R.id.my_viewpager)).setCurrentItem(1);
        driver.follow();
        driver.tap(labelled(driver.current.getWindow().getDecorView(), "参与"));
        assertTrue(driver.follow() instanceof OrderActivity);
        ((EditText) driver.current.findViewById(R.id.edit_money)).setText("10");
        driver.tap(driver.current.findViewById(R.id.tv_pay));
        // Paying asks for confirmation, so the dialog's positive button has to be tapped before
        // the charge goes through.
        driver.tap(((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        driver.follow();
        assertEquals("参与成功", ShadowToast.getTextOfLatestToast());
        assertEquals(30, me.coins);

        login(owner);
        driver.open(new Intent(RuntimeEnvironment.getApplication(), JoinPeopleActivity.class)
                .putExtra("productId", FundApi.of(driver.server).all.get(0).id));
        driver.follow();
        assertTrue(driver.text(driver.current).contains("小散"));
    }

    // ---- helpers

    /** An account whose main account has bought 10000 shares, so others may follow it. */
    private Store.User expert(String phone, String name) {
        // Every account made here shares the password "pw", which login() reads back from the
        // User.
        Store.User u = store.addAccount(phone, "pw", name);
        Accounts all = TradeApi.of(driver.server);
        // Buys 10000 shares on the account's trading account, and the assertion expects a null
        // result from the order call.
        assertNull(all.order(all.get(u.tradeId), "11600000", 1, null, 10000));
        return u;
    }

    /** A running tip of the author's, as the stand-in keeps it. */
    private void tip(Store.User author) {
        PlanApi.Plan p = new PlanApi.Plan();
        // A fixed id, so a test calling tip() twice would add two plans with the same id.
        p.id = "3000001";
        p.author = author;
        p.stock = "11600000";
        p.sname = "浦发银行";
        p.cycle = 30;
        p.target = 0.1;
        p.price1 = 7.5;
        p.text = "估值低";
        // Sets the start time to now, so the tip is dated on the day the test runs.
        p.time1 = System.currentTimeMillis();
        PlanApi.of(driver.server).all.add(p);
    }

    /** A fresh install started through the guide to the main screen. */
    private void start() throws Exception {
        // Launches the app and passes the guide screens, which must end on the main screen or the
        // test fails.
        driver.launch();
        assertTrue(driver.leaveGuide() instanceof MainActivity);
    }

    /** Logs in through the login screen (starting the app first if it isn't). */
    private void login(Store.User u) throws Exception {
        // Launches the app when nothing is running, so tests may call login() before start().
        if (driver.current == null) start();
        driver.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) driver.current.findViewById(R.id.edit_name)).setText(u.act);
        ((EditText) driver.current.findViewById(R.id.edit_pass)).setText(u.pwd);
        // The login response replaces the login screen's state, and back() then returns to the
        // screen shown before login.
        driver.tap(driver.current.findViewById(R.id.btn_login));
        driver.follow();
        driver.back();
    }

    /** Publishes a trader product on its screen: 30 days, target 15%, 20 coins, starting today. */
    private void publishProduct() throws Exception {
        driver.open(new Intent(RuntimeEnvironment.getApplication(), NewTradersActivity.class));
        driver.follow();
        // The 30-day choice is tapped before the rate and price lists are read, since those lists
        // are on the same screen.
        driver.tap(driver.current.findViewById(R.id.tv_30));
        ListView rates = list(R.id.mylistview);
        // Builds row 1's view through the adapter and sends the click for position 1, which does
        // not depend on the list having laid out its rows.
        rates.performItemClick(rates.getAdapter().getView(1, null, rates), 1, 1);
        driver.tap(driver.current.findViewById(R.id.layout_price));
        ListView prices = null;
        // The price picker is a dialog; the loop keeps the last dialog still showing, which is
        // expected to be that picker.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) prices = within(d.getWindow().getDecorView());
        }
        prices.performItemClick(prices.getAdapter().getView(1, null, prices), 1, 1);
        driver.tap(driver.current.findViewById(R.id.btn_submit));
        driver.follow();
        // Checks that the server now holds exactly one product, which is what the callers that
        // read index 0 rely on.
        assertEquals(1, FundApi.of(driver.server).all.size());
    }

    /** The trader sets a follow price on the price screen (button btn2 low, btn3 normal). */
    private void setPrice(Store.User trader, int button) throws Exception {
        // Logging in as the trader is a side effect, so callers must log in as the buyer again
        // after this.
        login(trader);
        driver.open(new Intent(RuntimeEnvironment.getApplication(), SettingPriceActivity.class));
        driver.follow();
        // Ends on the price screen's success toast; callers pass btn2 or btn3 as the price choice.
        driver.tap(driver.current.findViewById(button));
        driver.tap(driver.current.findViewById(R.id.btn_submit));
        driver.follow();
        assertEquals("设置价格成功", ShadowToast.getTextOfLatestToast());
    }

    /** From the trader's page: 跟随, the price row, the money (万), pay. */
    private void order(Store.User trader, int priceRow, String money) throws Exception {
        userPage(trader);
        // The follow button on the user page opens the order screen, and the assertion fails fast
        // if it opens something else.
        driver.tap(driver.current.findViewById(R.id.btn_flow));
        assertTrue(driver.follow() instanceof OrderActivity);
        ListView prices = list(R.id.my_listview);
        // Uses getChildAt, so priceRow must be a row that is laid out; its position is passed both
        // as the position and as the id.
        prices.performItemClick(prices.getChildAt(priceRow), priceRow, priceRow);
        ((EditText) driver.current.findViewById(R.id.edit_money)).setText(money);
        driver.tap(driver.current.findViewById(R.id.tv_pay));
        // Leaves the resulting screen current: the copy-position screen on success, or the order
        // screen with a toast on refusal.
        driver.follow();
    }

    /** Main screen, tab 3 turned to the shortcuts: taps the item with this name. */
    private void shortcut(String name) throws Exception {
        while (!(driver.current instanceof MainActivity)) driver.back();
        MainActivity main = (MainActivity) driver.current;
        View tab3 = main.findViewById(R.id.layout_bottom).findViewById(R.id.layout_tab3);
        driver.tap(tab3);
        // The second tap covers the case where the first tap turned the tab away from the
        // shortcuts.
        if (!shown(main, ShortCutFragment.class)) driver.tap(tab3);
        assertTrue(shown(main, ShortCutFragment.class));
        android.widget.GridView grid = (android.widget.GridView) find(ShortCutFragment.class).findViewById(R.id.gv_buy);
        // Only laid-out grid cells are searched, so the item must be visible without scrolling.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (find(grid.getChildAt(i), name)) {
                driver.tap(grid.getChildAt(i).findViewById(R.id.layout_item));
                return;
            }
        }
        // The failure message includes the main screen's text to show which shortcuts were
        // present.
        throw new AssertionError("no shortcut " + name + " in " + driver.text(main));
    }

    private void userPage(Store.User u) throws Exception {
        driver.open(new Intent(RuntimeEnvironment.getApplication(), UserDeatilsActivity.class)
                .putExtra("userId", u.id).putExtra("flag", 0));
        driver.follow();
    }

    /** The 我的 tab's 我的关注 row; returns the text of the screen it opens. */
    private String myAttention() throws Exception {
        while (!(driver.current instanceof MainActivity)) driver.back();
        // Opens the fifth bottom tab first, because find(MyFragment.class) below needs that
        // fragment's view to exist.
        driver.tap(driver.current.findViewById(R.id.layout_bottom).findViewById(R.id.layout_tab5));
        // The row with id layout_tab5 inside MyFragment opens the attention screen; it is a
        // different view from the bottom tab of the same id.
        driver.tap(find(MyFragment.class).findViewById(R.id.layout_tab5));
        assertTrue(driver.follow() instanceof MyAttentionActivity);
        return driver.text(driver.current);
    }

    /**
     * Returns the visibility of the first fragment of that class and false if none exists, so a
     * hidden instance counts as not shown.
     */
    private boolean shown(MainActivity main, Class<?> fragment) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) return f.isVisible();
        }
        return false;
    }

    /** The view of the main screen's fragment of this class. */
    private View find(Class<?> fragment) {
        // Casts driver.current, so this only works while the main screen is in front; callers back
        // out to it first.
        for (android.support.v4.app.Fragment f : ((MainActivity) driver.current).getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + fragment);
    }

    private ListView list(int id) {
        // Searches the current screen, so the expected screen must already be in front.
        return (ListView) driver.current.findViewById(id);
    }

    /** The shown row of the list holding this text. */
    private View row(ListView lv, String text) {
        // Returns the first visible row whose text contains the given text, so a shorter text can
        // match a longer name, such as 高手1 matching 高手10.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (find(lv.getChildAt(i), text)) return lv.getChildAt(i);
        }
        throw new AssertionError("no row with " + text + " in " + driver.text(driver.current));
    }

    /**
     * Depth-first search over the view tree, matching any TextView whose text contains the given
     * text, so a substring is enough; a TextView that matches returns before any children are
     * checked.
     */
    private static boolean find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (find(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
