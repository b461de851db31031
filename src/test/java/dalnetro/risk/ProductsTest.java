/*
 * Drives the trader product (fund) screens end to end under Robolectric against the server held by
 * AppDriver. setUp seeds an owner and a member with 50 coins, and the tests add funds to FundApi
 * and equity days to the trading accounts directly. Most flows log in through the login screen,
 * return to the main screen, and walk its bottom tabs into the product screens. Checks read the
 * screen text, toasts, the curve's private Rates array and the server's fund, member and coin
 * data. The helpers fix the order each screen needs, such as opening the price dialog only after a
 * rate row is picked.
 */
package dalnetro.risk;

import static dalnetro.risk.AppDriver.labelled;
import static dalnetro.risk.AppDriver.scrollToEnd;
import static dalnetro.risk.AppDriver.within;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import dalnetro.risk.activitys.CaoPanshouProductListActivity;
import dalnetro.risk.activitys.JoinPeopleActivity;
import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.activitys.MainActivity;
import dalnetro.risk.activitys.MyBuyCaoPanShouDetail;
import dalnetro.risk.activitys.MyBuyProductActivity;
import dalnetro.risk.activitys.MyJoinCaoPanshouActivity;
import dalnetro.risk.activitys.MyOperationCPSDetailActivity;
import dalnetro.risk.activitys.MyOperationProductActivity;
import dalnetro.risk.activitys.NewTradersActivity;
import dalnetro.risk.activitys.OrderActivity;
import dalnetro.risk.activitys.StarOperatorActivity;
import dalnetro.risk.activitys.UserDeatilsActivity;
import dalnetro.risk.fragments.FindFragment;
import dalnetro.risk.fragments.MyFragment;
import dalnetro.risk.fragments.UserTab2Fragment;
import stubserver.Accounts;
import stubserver.FundApi;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.TradeApi;

/** Trader products (funds): create, list, join, manage, members and the return curve. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {
    /**
     * A new driver per test, stopped in tearDown; its current screen is what every helper reads.
     */
    AppDriver driver;
    Store store;
    /**
     * The owner runs products; the member joins them and starts with 50 coins.
     */
    Store.User owner, me;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        store = driver.server.store;
        owner = store.addAccount("13900000021", "pw", "操盘侠");
        me = store.addAccount("13900000022", "pw", "小散");
        store.addCoins(me, 50, "seed");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void productCreatedByOneIsJoinedByAnotherAndItsCurveDrawsFromItsAccount() throws Exception {
        login(owner);
        myTab(R.id.layout_tab2);
        assertTrue(driver.current instanceof MyOperationProductActivity);
        driver.tap(driver.current.findViewById(R.id.iv_search_caopanshou));
        assertTrue(driver.follow() instanceof NewTradersActivity);
        // Rate row 1 with price row 1 gives a fund priced at 20 coins.
        publish(1, 1);
        FundApi.Fund f = FundApi.of(driver.server).all.get(0);
        assertEquals(20, f.price);

        login(me);
        productList();
        joinFromList("操盘侠");
        assertEquals("参与成功", ShadowToast.getTextOfLatestToast());
        // Joining costs the fund's 20-coin price: 50 − 20 = 30.
        assertEquals(30, me.coins);
        assertTrue(driver.back() instanceof CaoPanshouProductListActivity);
        assertTrue(driver.text(driver.current).contains("已参与"));
        myTab(R.id.layout_tab1);
        assertTrue(driver.current instanceof MyBuyProductActivity);
        String mine = driver.text(driver.current);
        // A new fund is listed as issue 01 and still waiting to run.
        assertTrue(mine, mine.contains("操盘侠") && mine.contains("01期") && mine.contains("待运行"));

        // The owner starts it from their products and trades in its account for a few days.
        login(owner);
        myTab(R.id.layout_tab2);
        // row matches substrings, so "1期" also finds a row showing "01期".
        driver.tap(row(list(R.id.my_listView2), "1期").findViewById(R.id.layout_tab1));
        // Starting a fund asks for confirmation; the positive button sets its status to 1.
        driver.tap(((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        driver.follow();
        assertEquals(1, f.status);
        f.start = 201201;
        // Adds three days of equity to the fund's account before an order is placed in it; the
        // order call must return null.
        Accounts.Account a = history(f.account);
        assertEquals(null, TradeApi.of(driver.server).order(a, "11600000", 1, null, 10000));

        login(me);
        myTab(R.id.layout_tab1);
        driver.tap(row(list(R.id.my_listView2), "01期").findViewById(R.id.layout_item));
        assertTrue(driver.follow() instanceof MyBuyCaoPanShouDetail);
        // The curve view keeps its points in a private Rates field, read by reflection.
        float[] rates = (float[]) field(driver.current.findViewById(R.id.view5), "Rates");
        assertTrue(rates.length > 3);
        // Equity of 1,000,000, 1,020,000 and 1,050,000 gives 0, 0.02 and 0.05 against the first
        // day.
        assertArrayEquals(new float[]{0f, 0.02f, 0.05f}, new float[]{rates[0], rates[1], rates[2]}, 1e-6f);
        String detail = driver.text(driver.current);
        assertTrue(detail, detail.contains("浦发银行") && detail.contains("仓位"));
    }

    @Test
    public void productListPagesOnAndSaysWhenNoMoreAreLeft() throws Exception {
        // 16 funds with a first page of 15, so one scroll loads the last and a second finds none
        // left.
        for (int i = 0; i < 16; i++) fund(owner, 0);
        login(me);
        productList();
        ListView lv = list(R.id.my_listView);
        // The assertions subtract one from the adapter count, so the list holds one row besides
        // the products.
        assertEquals(15, lv.getAdapter().getCount() - 1);
        scrollToEnd(lv);
        driver.follow();
        assertEquals(16, lv.getAdapter().getCount() - 1);
        scrollToEnd(lv);
        driver.follow();
        assertEquals("没有更多数据啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void priceLeftFromAnotherTargetIsRefusedWithTheServersMessage() throws Exception {
        login(owner);
        driver.open(new Intent(RuntimeEnvironment.getApplication(), NewTradersActivity.class));
        driver.follow();
        // Picks rate row 1 and its price row 2, then switches to rate row 0 while that price stays
        // chosen.
        choose(1, 2);
        ListView rates = list(R.id.mylistview);
        rates.performItemClick(rates.getAdapter().getView(0, null, rates), 0, 0);
        driver.tap(driver.current.findViewById(R.id.btn_submit));
        driver.follow();
        assertEquals("请选择目标收益和价格", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current instanceof NewTradersActivity);
        // The refusal keeps the publish screen open and stores no fund.
        assertTrue(FundApi.of(driver.server).all.isEmpty());
    }

    @Test
    public void ownerSeesTheMembersOfARunningProductAndClosesIt() throws Exception {
        FundApi.Fund f = fund(owner, 0);
        login(me);
        productList();
        joinFromList("操盘侠");
        // Set to running after the member joined, since only then are members listed on the
        // owner's side.
        f.status = 1;
        history(f.account);
        login(owner);
        myTab(R.id.layout_tab2);
        driver.tap(row(list(R.id.my_listView2), "1期").findViewById(R.id.layout_tab3));
        assertTrue(driver.follow() instanceof JoinPeopleActivity);
        assertTrue(driver.text(driver.current).contains("小散"));
        driver.back();
        driver.tap(row(list(R.id.my_listView2), "1期").findViewById(R.id.layout_item));
        assertTrue(driver.follow() instanceof MyOperationCPSDetailActivity);
        assertTrue(driver.text(driver.current).contains("参与人数1"));
        float[] curve = (float[]) field(driver.current.findViewById(R.id.view5), "Rates");
        // The owner's curve has a fourth point of 0 after the three seeded days.
        assertArrayEquals(new float[]{0f, 0.02f, 0.05f, 0f}, curve, 1e-6f);
        driver.tap(driver.current.findViewById(R.id.layout_cancel));
        driver.follow();
        assertEquals("成功终止", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, f.status);
        // Short of its target, the member's coins come back.
        assertEquals(50, me.coins);
    }

    @Test
    public void closingTheSecondOfTwoRunningProductsKeepsTheFirstListed() throws Exception {
        fund(owner, 1);
        // Two running funds of issues 1 and 2; only the second is closed.
        FundApi.Fund second = fund(owner, 1);
        login(owner);
        myTab(R.id.layout_tab2);
        driver.tap(row(list(R.id.my_listView2), "2期").findViewById(R.id.layout_item));
        assertTrue(driver.follow() instanceof MyOperationCPSDetailActivity);
        driver.tap(driver.current.findViewById(R.id.layout_cancel));
        driver.follow();
        assertEquals(-1, second.status);
        assertTrue(driver.back() instanceof MyOperationProductActivity);
        String mine = driver.text(driver.current);
        // After closing, going back must relist with issue 1 and without issue 2.
        assertTrue(mine, mine.contains("1期") && !mine.contains("2期"));
    }

    @Test
    public void refreshingTheDetailEndsOnAnEmptyReplyAndOnAFailure() throws Exception {
        fund(owner, 1);
        login(owner);
        myTab(R.id.layout_tab2);
        driver.tap(row(list(R.id.my_listView2), "1期").findViewById(R.id.layout_item));
        assertTrue(driver.follow() instanceof MyOperationCPSDetailActivity);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) driver.current.findViewById(R.id.swipe_container);
        // First an empty reply, then a failure; each refresh must end with the spinner off.
        for (Object reply : new Object[]{"", StubServer.FAIL}) {
            driver.server.route("/biz/trade.jsp", q -> reply);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
            driver.settle(3000);
            assertFalse(swipe.isRefreshing());
        }
    }

    @Test
    public void joinedProductInSignUpIsCancelledAndTheCoinsComeBack() throws Exception {
        fund(owner, 0);
        login(me);
        productList();
        joinFromList("操盘侠");
        assertEquals(30, me.coins);
        myTab(R.id.layout_tab1);
        // btn_status on a joined fund still signing up cancels the join, refunding the 20 coins.
        driver.tap(row(list(R.id.my_listView2), "01期").findViewById(R.id.btn_status));
        driver.follow();
        assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(50, me.coins);
        assertTrue(FundApi.of(driver.server).all.get(0).members.isEmpty());
    }

    @Test
    public void historyOfJoinedProductsOpensEmptyAndGoesBack() throws Exception {
        login(me);
        driver.open(new Intent(RuntimeEnvironment.getApplication(), MyJoinCaoPanshouActivity.class));
        driver.follow();
        assertTrue(driver.text(driver.current).contains("历史操盘手"));
        // No joined funds, so the list has no rows at all.
        assertEquals(0, list(R.id.my_listView).getAdapter().getCount());
        driver.tap(driver.current.findViewById(R.id.iv_back));
        assertTrue(driver.current.isFinishing());
    }

    @Test
    public void usersPageListsTheProductsTheyRunAndJoined() throws Exception {
        FundApi.Fund f = fund(owner, 1);
        login(me);
        productList();
        joinFromList("操盘侠");
        userTab2(me);
        String text = driver.text(driver.current);
        assertTrue(text, text.contains("操盘侠") && text.contains("1期"));

        View tab2 = userTab2(owner);
        driver.tap(row((ListView) tab2.findViewById(R.id.my_listView1), "已参与").findViewById(R.id.layout_item));
        assertTrue(driver.follow() instanceof MyBuyCaoPanShouDetail);
        // The detail receives the fund's model as an intent extra whose account must be the fund's
        // account.
        assertEquals(f.account, ((dalnetro.risk.models.UserInfo.Fund.Use) driver.current.getIntent()
                .getSerializableExtra("model")).getAccount());
    }

    @Test
    public void endedProductShowsInTheOwnersAndTheMembersHistory() throws Exception {
        FundApi.Fund f = fund(owner, -1);
        // A rate of 0.2 shows as 20.00% in the history.
        f.rate = 0.2;
        FundApi.Member m = new FundApi.Member();
        m.user = me;
        f.members.add(m);
        // The member's page shows its history link beside the products they are in.
        fund(owner, 1).members.add(m);
        login(me);
        for (Store.User u : new Store.User[]{owner, me}) {
            View tab2 = userTab2(u);
            // The owner's history link is layout_his1 and the member's is layout_his2.
            driver.tap(tab2.findViewById(u == owner ? R.id.layout_his1 : R.id.layout_his2));
            assertTrue(driver.follow() instanceof dalnetro.risk.activitys.CommonHistoryActivity);
            // Waits up to 5000 ms for the history rows to load.
            driver.until(() -> driver.text(driver.current).contains("01期"), 5000);
            String text = driver.text(driver.current);
            assertTrue(u.name + ": " + text, text.contains("历史操盘手") && text.contains("01期") && text.contains("20.00%"));
        }
    }

    @Test
    public void joiningTwiceTakesTheCoinsOnce() throws Exception {
        fund(owner, 0);
        login(me);
        productList();
        // Keeps the order intent so the same order can be paid a second time.
        Intent order = joinFromList("操盘侠");
        driver.open(order);
        pay();
        assertEquals("您已经参与过该产品", ShadowToast.getTextOfLatestToast());
        // The second payment is refused, and the coins stay at 30 after the single charge.
        assertEquals(30, me.coins);
    }

    @Test
    public void closedProductRefusesNewMembers() throws Exception {
        FundApi.Fund f = fund(owner, 0);
        login(me);
        productList();
        // Closed after the list has loaded, so the row is still shown but the server refuses the
        // join.
        f.status = -1;
        joinFromList("操盘侠");
        assertEquals("产品不存在或已结束", ShadowToast.getTextOfLatestToast());
        assertEquals(50, me.coins);
        assertTrue(f.members.isEmpty());
    }

    // ---- helpers

    /** A product of the owner's as the stand-in keeps it: 30 days, 15%, 20 coins, starting today. */
    private FundApi.Fund fund(Store.User u, int status) {
        FundApi.Funds all = FundApi.of(driver.server);
        FundApi.Fund f = new FundApi.Fund();
        // Numbers come from the count before this fund is added: the third fund gets id 5100003,
        // account 4100003 and issue 3.
        f.id = String.valueOf(5100001 + all.all.size());
        f.account = String.valueOf(4100001 + all.all.size());
        f.owner = u;
        f.issue = all.all.size() + 1;
        f.cycle = 30;
        f.target = 0.15;
        f.price = 20;
        f.start = dalnetro.risk.utils.AppUtil.getYMD(System.currentTimeMillis());
        f.status = status;
        // The trading account is opened before the fund is listed, so screens never find the fund
        // without its account.
        TradeApi.of(driver.server).open(f.account, u.id, Accounts.MAIN_INIT);
        all.all.add(f);
        return f;
    }

    /** Three earlier days of the product's account: its equity at 0%, +2%, +5%. */
    private Accounts.Account history(String account) {
        Accounts.Account a = TradeApi.of(driver.server).get(account);
        a.equity.put(20201201, 1000000.0);
        a.equity.put(20201202, 1020000.0);
        a.equity.put(20201203, 1050000.0);
        return a;
    }

    /** Logs in through the login screen (starting the app through the guide first if it isn't). */
    private void login(Store.User u) throws Exception {
        // Starts the app only when there is no screen yet; the guide must end on the main screen.
        if (driver.current == null) {
            driver.launch();
            assertTrue(driver.leaveGuide() instanceof MainActivity);
        }
        driver.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) driver.current.findViewById(R.id.edit_name)).setText(u.act);
        ((EditText) driver.current.findViewById(R.id.edit_pass)).setText(u.pwd);
        driver.tap(driver.current.findViewById(R.id.btn_login));
        driver.follow();
        // Going back leaves the login screen, so callers start from the screen below it.
        driver.back();
    }

    /** The 我的 tab's row of this id (layout_tab1 我购买的, layout_tab2 我运营的). */
    private void myTab(int id) throws Exception {
        while (!(driver.current instanceof MainActivity)) driver.back();
        // Tab 5 of the bottom bar shows MyFragment, whose row id picks the list opened.
        driver.tap(driver.current.findViewById(R.id.layout_bottom).findViewById(R.id.layout_tab5));
        driver.tap(fragment(MyFragment.class).findViewById(id));
        driver.follow();
    }

    /** Find tab -> star operators -> the product list. */
    private void productList() throws Exception {
        while (!(driver.current instanceof MainActivity)) driver.back();
        View find = fragment(FindFragment.class);
        // Taps the tab only when FindFragment's view is hidden.
        if (!find.isShown()) driver.tap(driver.current.findViewById(R.id.layout_bottom).findViewById(R.id.layout_tab3));
        driver.tap(fragment(FindFragment.class).findViewById(R.id.layout2));
        assertTrue(driver.follow() instanceof StarOperatorActivity);
        driver.tap(driver.current.findViewById(R.id.iv_three_spot));
        assertTrue(driver.follow() instanceof CaoPanshouProductListActivity);
    }

    /** On the product list: 参与 on the owner's row, then pay on the order screen; returns the order intent. */
    private Intent joinFromList(String name) throws Exception {
        // Joining opens the order screen; its intent is kept before paying because pay moves on
        // from it.
        driver.tap(row(list(R.id.my_listView), name).findViewById(R.id.btn_status));
        assertTrue(driver.follow() instanceof OrderActivity);
        Intent order = driver.current.getIntent();
        pay();
        return order;
    }

    private void pay() throws Exception {
        ((EditText) driver.current.findViewById(R.id.edit_money)).setText("10");
        driver.tap(driver.current.findViewById(R.id.tv_pay));
        driver.tap(((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        driver.follow();
    }

    /** On the publish screen: picks as choose does and submits. */
    private void publish(int rateRow, int priceRow) throws Exception {
        choose(rateRow, priceRow);
        driver.tap(driver.current.findViewById(R.id.btn_submit));
        driver.follow();
    }

    /** Picks 30 days, the rate row (0.1, 0.15, 0.2, 0.3) and the price row offered for that rate. */
    private void choose(int rateRow, int priceRow) {
        driver.tap(driver.current.findViewById(R.id.tv_30));
        ListView rates = list(R.id.mylistview);
        rates.performItemClick(rates.getAdapter().getView(rateRow, null, rates), rateRow, rateRow);
        driver.tap(driver.current.findViewById(R.id.layout_price));
        ListView prices = null;
        // Takes the list from a dialog still showing; if several are, the last one in the shown
        // list wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) prices = within(d.getWindow().getDecorView());
        }
        prices.performItemClick(prices.getAdapter().getView(priceRow, null, prices), priceRow, priceRow);
    }

    /** The user's page turned to its 操盘手 tab; returns that tab's view. */
    private View userTab2(Store.User u) throws Exception {
        driver.open(new Intent(RuntimeEnvironment.getApplication(), UserDeatilsActivity.class)
                .putExtra("userId", u.id).putExtra("flag", 0));
        driver.follow();
        ((ViewPager) driver.current.findViewById(R.id.my_viewpager)).setCurrentItem(1);
        driver.follow();
        for (android.support.v4.app.Fragment t : ((UserDeatilsActivity) driver.current).getSupportFragmentManager().getFragments()) {
            if (t instanceof UserTab2Fragment) return t.getView();
        }
        throw new AssertionError("no 操盘手 tab");
    }

    private View fragment(Class<?> cls) {
        // Only works while the current screen is MainActivity; the first fragment of the class
        // wins.
        for (android.support.v4.app.Fragment f : ((MainActivity) driver.current).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + cls);
    }

    private ListView list(int id) {
        return (ListView) driver.current.findViewById(id);
    }

    private static Object field(Object o, String name) throws Exception {
        // Reads a private field declared on the object's own class, not on its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The shown row of the list holding this text. */
    private View row(ListView lv, String text) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Matches a row by labelled or by substring, so shorter text can match a longer label.
            if (labelled(lv.getChildAt(i), text) != null || contains(lv.getChildAt(i), text)) return lv.getChildAt(i);
        }
        throw new AssertionError("no row with " + text + " in " + driver.text(driver.current));
    }

    private static boolean contains(View v, String text) {
        // Substring match, depth first, stopping at the first TextView that holds the text.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

}
