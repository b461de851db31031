/*
 * Exercises the older trading screens against the stub server's trade accounts, placing and
 * checking orders both through the screens and directly through Accounts. setUp takes the Accounts
 * of the driver's server, points the proxy and "risk.old.server" properties at it and clears the
 * static MnjyData account cache; tearDown clears that cache again. Each test first calls start(),
 * which creates a fresh user whose saved credentials make the launch log in. Helpers then reach
 * pages of Mnjy, set up follow accounts and fill order forms. Assertions compare on-screen text
 * with the positions, orders, frozen cash and coins held on the server.
 */
package dalnetro.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dalnetro.risk.activitys.ProprietaryDiscActivity;
import dalnetro.risk.mnjy.BuySell;
import dalnetro.risk.mnjy.ClosePosition;
import dalnetro.risk.mnjy.CopyPosition;
import dalnetro.risk.mnjy.FollowAccount;
import dalnetro.risk.mnjy.Mnjy;
import dalnetro.risk.mnjy.MnjyData;
import dalnetro.risk.mnjy.Reward;
import dalnetro.risk.mnjy.Satisfy;
import dalnetro.risk.mnjy.Today;
import dalnetro.risk.mnjy.UserAccount;
import stubserver.Accounts;
import stubserver.ExpertsApi;
import stubserver.OldMnjyApi;
import stubserver.Store;
import stubserver.TradeApi;

/** The older version's simulated-trading screens (mnjy/), started by intent as the system would. */
@RunWith(RobolectricTestRunner.class)
public class OldMnjyTest {
    AppDriver driver;
    Store.User me;
    /**
     * The Accounts of this test's server. Tests read positions, orders and frozen cash from it and
     * place orders on it directly, where order returns null on success.
     */
    Accounts accounts;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        accounts = TradeApi.of(driver.server);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", driver.server.url().replaceAll(".*:", ""));
        System.setProperty("risk.old.server", driver.server.url());  // https hosts too (tools.HTTP)
        // Cleared first, so the cached account starts empty for this test's server.
        MnjyData.clearAccount();
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("risk.old.server");
        MnjyData.clearAccount();  // static: leave no account of this test's server to the next test
        driver.stop();
    }

    /** Done when: a new user's account shows in Mnjy, a buy placed in BuySell fills and shows there and in the new version. */
    @Test
    public void newUserBuysInBuySellAndSeesItInBothVersions() throws Exception {
        start();
        Activity mnjy = mnjy();
        // A new account starts with 1000000 in cash, shown as "100.00万".
        assertTrue(driver.text(mnjy), driver.text(mnjy).contains("100.00万"));
        driver.tap(accountPage(mnjy).findViewById(R.id.buy));
        BuySell buy = (BuySell) driver.follow();
        // Typing the code loads its quote: the name and the prices the test expects in the book,
        // among them 8.65 and 7.07 as the day's bounds.
        typeCode(buy, "600000");
        String book = driver.text(buy);
        assertTrue(book, book.contains("浦发银行") && book.contains("7.95") && book.contains("8.65") && book.contains("7.07"));
        // An empty price submits a market order, which the confirm dialog states before its
        // positive button places the order.
        submit(buy, "", "200");
        AlertDialog confirm = (AlertDialog) driver.dialog();
        assertTrue(driver.text(buy).contains("市价委托"));
        driver.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        driver.settle(3000);
        assertTrue(driver.text(buy), driver.text(buy).contains("下单成功!"));
        driver.okDialog();
        assertTrue(buy.isFinishing());
        // 7.95 x 200 + 0.3% fee: cost 7.97 a share.
        assertEquals(200, accounts.get(me.tradeId).positions.get("11600000").free);
        // Back returns to Mnjy, so the account page is read from driver.current.
        driver.back();
        String shown = text(accountPage(driver.current));
        // Worked: 7.95 × 1.003 = 7.97385, which shows as 7.97; the held row also offers a sell
        // button.
        assertTrue(shown, shown.contains("浦发银行 600000") && shown.contains("7.97") && shown.contains("卖出"));
        // The same account opened in the newer screen by tradeId, with "falg" set to "my". That
        // activity passes on to another one, whose text must show the position.
        driver.open(new Intent(app(), ProprietaryDiscActivity.class).putExtra("userId", me.tradeId).putExtra("falg", "my"));
        shown = driver.text(driver.follow());
        assertTrue(shown, shown.contains("浦发银行") && shown.contains("7.97"));
    }

    /** BuySell's checks: a price beyond the day's limit (close +-10%) and an amount not in lots of 100 or over what cash buys. */
    @Test
    public void buySellRefusesPricesOutsideTheLimitAndOddAmounts() throws Exception {
        start();
        mnjy();
        BuySell buy = (BuySell) driver.open(new Intent(app(), BuySell.class).putExtra("code", "11600000").putExtra("action", "BUY"));
        driver.settle(3000);
        // 8.66 is one cent above the 8.65 bound, and 7.06 one cent below 7.07, so both are refused
        // as prices; 150 is refused as an amount because it is not a multiple of 100.
        submit(buy, "8.66", "100");
        assertTrue(driver.text(buy).contains("无效的交易价格!"));
        driver.okDialog();
        submit(buy, "8.65", "150");
        assertTrue(driver.text(buy).contains("无效的交易数量"));
        driver.okDialog();
        // 1000000 / 7.07 = 141442 shares at most
        submit(buy, "7.07", "141500");
        // 141500 is a multiple of 100 but above 141442, so only the cash check can refuse it.
        assertTrue(driver.text(buy).contains("无效的交易数量"));
        driver.okDialog();
        submit(buy, "7.06", "100");
        assertTrue(driver.text(buy).contains("无效的交易价格!"));
        driver.okDialog();
        // None of the refused submits may reach the server as an order.
        assertTrue(accounts.get(me.tradeId).orders.isEmpty());
    }

    /** A code the quote service does not know: the form stays blank, and a submit is refused rather than crashing. */
    @Test
    public void buySellRefusesASubmitForACodeWithoutAQuote() throws Exception {
        start();
        mnjy();
        // No quote loads for this code, so even a price accepted for 600000 is refused.
        BuySell buy = (BuySell) driver.open(new Intent(app(), BuySell.class).putExtra("code", "11600999").putExtra("action", "BUY"));
        driver.settle(3000);
        submit(buy, "8.65", "100");
        assertTrue(driver.text(buy), driver.text(buy).contains("无效的交易价格!"));
        driver.okDialog();
        assertTrue(accounts.get(me.tradeId).orders.isEmpty());
    }

    /** A sell of a holding from the account page: BuySell in sell mode offers the free shares and sells them. */
    @Test
    public void sellFromTheAccountPage() throws Exception {
        start();
        // A market buy of 300, placed straight on the server, gives the account a free holding
        // before Mnjy reads it.
        assertNull(accounts.order(accounts.get(me.tradeId), "21000002", 1, null, 300));
        Activity mnjy = mnjy();
        driver.tap(accountPage(mnjy).findViewById(R.id.stocks).findViewById(R.id.sell));
        BuySell sell = (BuySell) driver.follow();
        // The amount field opens already filled with the 300 free shares.
        assertEquals("300", ((TextView) sell.findViewById(R.id.total)).getText().toString());
        submit(sell, "", "300");
        driver.tap(((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        driver.settle(3000);
        assertTrue(driver.text(sell), driver.text(sell).contains("下单成功!"));
        // shares() is 0 once the market sell of all 300 has filled.
        assertEquals(0, accounts.get(me.tradeId).positions.get("21000002").shares());
    }

    /** Today lists the day's orders; an open one is cancelled there and its cash comes back. */
    @Test
    public void todayListsOrdersAndCancels() throws Exception {
        start();
        Accounts.Account a = accounts.get(me.tradeId);
        // The limit buy at 7.50 stays open while the market buy fills at 10.97. Today therefore
        // lists one order with a cancel button and one as filled.
        assertNull(accounts.order(a, "11600000", 1, 7.50, 100));
        assertNull(accounts.order(a, "21000001", 1, null, 100));
        Activity mnjy = mnjy();
        driver.tap(accountPage(mnjy).findViewById(R.id.order));
        Activity today = driver.follow();
        assertTrue(today instanceof Today);
        String shown = driver.text(today);
        assertTrue(shown, shown.contains("浦发银行 600000") && shown.contains("7.50") && shown.contains("撤销")
                && shown.contains("平安银行 000001") && shown.contains("成交") && shown.contains("10.97"));
        ListView list = (ListView) today.findViewById(R.id.listscroll);
        View open = null;
        // Scans the visible rows for the one whose drop view reads the cancel text; if several
        // matched, the last would be tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView drop = (TextView) list.getChildAt(i).findViewById(R.id.drop);
            if (drop != null && "撤销".equals(drop.getText().toString())) open = drop;
        }
        driver.tap(open);
        driver.settle(3000);
        assertTrue(driver.text(today), driver.text(today).contains("已撤"));
        // Cancelling releases the open order's frozen cash, leaving freeze at 0 within 0.001.
        assertEquals(0, a.freeze, 0.001);
    }

    /** UserAccount: the positions tab and the history tab of an account. */
    @Test
    public void userAccountShowsPositionsAndHistory() throws Exception {
        start();
        Accounts.Account a = accounts.get(me.tradeId);
        assertNull(accounts.order(a, "21300750", 1, null, 500));
        // UserAccount reads the title, the account id and the "secret" extra; tab 0 shows
        // positions and tab 1 the history.
        Activity ua = driver.open(new Intent(app(), UserAccount.class).putExtra("title", "我的账户").putExtra("account", a.id)
                .putExtra("secret", "0"));
        driver.settle(3000);
        String shown = driver.text(ua);
        assertTrue(shown, shown.contains("宁德时代 300750") && shown.contains("500") && shown.contains("100.00万"));
        ((ViewPager) ua.findViewById(R.id.viewpager)).setCurrentItem(1);
        driver.settle(3000);
        shown = driver.text(ua);
        // The history row gives the market fill of 500 shares at 192.41.
        assertTrue(shown, shown.contains("买入 500 股, 价格 192.41"));
    }

    /** CopyPosition: a follower sees the trader's holdings and buys the chosen ones into the follow account. */
    @Test
    public void copyPositionBuysTheTradersHoldings() throws Exception {
        start();
        Store.User trader = driver.server.store.addAccount("13900000032", "pw32", "高手");
        // The trader holds 20000 shares before the follow account is made, so CopyPosition has a
        // holding to offer.
        assertNull(accounts.order(accounts.get(trader.tradeId), "11601398", 1, null, 20000));
        Accounts.Account follow = follow(trader);
        Activity copy = driver.open(new Intent(app(), CopyPosition.class).putExtra("id", trader.id).putExtra("name", "高手"));
        driver.settle(3000);
        assertTrue(driver.text(copy), driver.text(copy).contains("工商银行 601398"));
        ((CheckBox) copy.findViewById(R.id.check)).setChecked(true);
        driver.tap(copy.findViewById(R.id.buy));
        driver.okDialog();
        driver.settle(3000);
        assertTrue(driver.text(copy), driver.text(copy).contains("买入持仓成功!"));
        assertTrue(follow.positions.get("11601398").free > 0);
    }

    /** ClosePosition: a big position in a suspended stock is offered 平仓 on the account page and closed by force. */
    @Test
    public void closePositionSellsASuspendedStock() throws Exception {
        start();
        assertNull(accounts.order(accounts.get(me.tradeId), "11600519", 1, null, 200));
        // Marking the code suspended in OldMnjyApi turns the account page's sell button into the
        // close-position text and sends its tap to ClosePosition.
        OldMnjyApi.of(driver.server).suspended.add("11600519");
        Activity mnjy = mnjy();
        TextView sell = (TextView) accountPage(mnjy).findViewById(R.id.stocks).findViewById(R.id.sell);
        assertEquals("平仓", sell.getText().toString());
        driver.tap(sell);
        Activity close = driver.follow();
        assertTrue(close instanceof ClosePosition);
        String shown = driver.text(close);
        assertTrue(shown, shown.contains("600519 贵州茅台") && shown.contains("200") && shown.contains("30.00%"));
        ((EditText) close.findViewById(R.id.amount)).setText("200");
        driver.tap(close.findViewById(R.id.submit));
        driver.settle(3000);
        assertTrue(driver.text(close), driver.text(close).contains("强行平仓成功!"));
        // The forced close sells all 200 shares.
        assertEquals(0, accounts.get(me.tradeId).positions.get("11600519").shares());
    }

    /** Reward: from the follow account (reached from Mnjy's summary) a coin tip goes to the trader. */
    @Test
    public void rewardSendsCoinsToTheTrader() throws Exception {
        start();
        Store.User trader = driver.server.store.addAccount("13900000033", "pw33", "高手");
        follow(trader);
        // The user has 50 coins to tip from. After two coin_add taps the tip is 20, so 50 becomes
        // 30 and the trader ends with 20.
        driver.server.store.addCoins(me, 50, "测试充值");
        FollowAccount fa = followAccount();
        driver.tap(fa.findViewById(R.id.reward));
        Activity reward = driver.follow();
        assertTrue(reward instanceof Reward);
        assertTrue(driver.text(reward).contains("50"));
        driver.tap(reward.findViewById(R.id.coin_add));
        driver.tap(reward.findViewById(R.id.coin_add));
        driver.tap(reward.findViewById(R.id.submit));
        driver.settle(3000);
        assertTrue(driver.text(reward), driver.text(reward).contains("红包发放成功!"));
        assertEquals(30, me.coins);
        assertEquals(20, trader.coins);
    }

    /** Satisfy: the follower rates the trader; the rating shows on the follow account. */
    @Test
    public void satisfyRatesTheTrader() throws Exception {
        start();
        Store.User trader = driver.server.store.addAccount("13900000034", "pw34", "高手");
        follow(trader);
        FollowAccount fa = followAccount();
        assertTrue(driver.text(fa).contains("未设置"));
        driver.tap(fa.findViewById(R.id.satisfy));
        Activity satisfy = driver.follow();
        assertTrue(satisfy instanceof Satisfy);
        ((RadioButton) satisfy.findViewById(R.id.satisfy_yes)).setChecked(true);
        driver.tap(satisfy.findViewById(R.id.submit));
        driver.settle(3000);
        assertTrue(driver.text(satisfy), driver.text(satisfy).contains("满意度设置成功!"));
        driver.okDialog();
        // the rating as the stand-in keeps it: the follow account read afresh
        MnjyData.clearAccount();
        String shown = driver.text(followAccount());
        // "满意" is also part of "不满意", so the second check rules out the other rating.
        assertTrue(shown, shown.contains("满意") && !shown.contains("不满意") && !shown.contains("未设置"));
    }

    // ---- helpers

    /** A registered user whose credentials an earlier version saved starts the app (a new user: no orders yet). */
    private void start() throws Exception {
        // A new account for each test. Storing its act and pwd as Account and Password in the
        // package-named preferences makes the launch log in with them.
        me = driver.server.store.addAccount("13900000031", "pw31", "模拟新手");
        Context app = app();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("Account", me.act).putString("Password", me.pwd).commit();
        driver.launch();
        driver.leaveGuide();
        // The launch must have logged in: the app's session and BaseApp's session agree, and the
        // server knows it.
        assertEquals(BaseApp.UserSession, G.UserSession);
        assertNotNull(driver.server.store.bySession(G.UserSession));
    }

    private Activity mnjy() throws Exception {
        // Mnjy is expected to start another activity, and that activity is returned.
        driver.open(new Intent(app(), Mnjy.class));
        return driver.follow();
    }

    /** The 我的账户 tab of Mnjy, shown. */
    private View accountPage(Activity mnjy) throws Exception {
        ViewPager vp = (ViewPager) mnjy.findViewById(R.id.viewpager);
        // Item 1 is the account page, but ViewPager's child order need not follow item order, so
        // the child holding zyzj is chosen.
        vp.setCurrentItem(1);
        driver.settle(3000);
        View page = vp.getChildAt(0).findViewById(R.id.zyzj) != null ? vp.getChildAt(0) : vp.getChildAt(1);
        assertNotNull(page.findViewById(R.id.stocks));
        return page;
    }

    /** Opens Mnjy, then the follow account from the summary's follow row. */
    private FollowAccount followAccount() throws Exception {
        Activity mnjy = mnjy();
        LinearLayout follows = (LinearLayout) mnjy.findViewById(R.id.follows);
        // Exactly one follow row is expected: the one follow() made.
        assertEquals(1, follows.getChildCount());
        driver.tap(follows.getChildAt(0));
        return (FollowAccount) driver.follow();
    }

    /** The user follows trader (as /biz/follow.jsp add leaves it): a follow account copying the trader's account. */
    private Accounts.Account follow(Store.User trader) {
        ExpertsApi.Follow f = new ExpertsApi.Follow();
        f.follower = me.id;
        f.trader = trader.id;
        // A fixed account id is enough, since each test makes at most one follow on a new server.
        f.account = "3900001";
        // Opened for me with 100000 in cash; setting source to the trader's trade account is what
        // links it to that account.
        Accounts.Account a = accounts.open(f.account, me.id, 100000);
        a.source = trader.tradeId;
        ExpertsApi.of(driver.server).follows.add(f);
        return a;
    }

    private void typeCode(BuySell buy, String code) throws Exception {
        EditText c = (EditText) buy.findViewById(R.id.code);
        // Focus stays on the code field while typing and then moves to the price field; the settle
        // lets the quote load into the form.
        c.requestFocus();
        c.setText(code);
        buy.findViewById(R.id.price).requestFocus();
        driver.settle(3000);
    }

    private void submit(Activity a, String price, String amount) {
        ((EditText) a.findViewById(R.id.price)).setText(price);
        ((EditText) a.findViewById(R.id.amount)).setText(amount);
        driver.tap(a.findViewById(R.id.submit));
    }

    /** The text shown in a view (as AppDriver.text shows a screen's). */
    private static String text(View v) {
        // Only shown text views count, each followed by " | ", the separator the tests search for.
        if (v instanceof TextView) return v.isShown() ? ((TextView) v).getText() + " | " : "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(text(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
