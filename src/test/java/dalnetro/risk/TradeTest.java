/*
 * Drives the simulated-trading screens against the stub server's accounts: order tickets, the
 * account summary, the order query with cancel, trade history, position copying and another user's
 * account. Each test calls start, which registers one user whose account begins with 1000000 free
 * cash and logs in through saved credentials. Holdings are set up through the ticket or directly
 * with Accounts.order. Results are checked both as screen text and as the server account's free
 * cash, frozen cash and positions, with a 0.3% commission in every worked figure.
 */
package dalnetro.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dalnetro.risk.activitys.BuyAndSellStockActivity;
import dalnetro.risk.activitys.CopyPostionActivity;
import dalnetro.risk.activitys.EntrustQueryActivity;
import dalnetro.risk.activitys.GensuiHistoryActivity;
import dalnetro.risk.activitys.ProprietaryDiscActivity;
import dalnetro.risk.activitys.StockDetailActivity;
import dalnetro.risk.activitys.UserDeatilsActivity;
import dalnetro.risk.activitys.UserTradeDetailActivity;
import dalnetro.risk.utils.Remember;
import stubserver.Accounts;
import stubserver.Quotes;
import stubserver.Store;
import stubserver.TradeApi;

@RunWith(RobolectricTestRunner.class)
public class TradeTest {
    AppDriver driver;
    Store.User me;
    /**
     * The stub server's accounts, read directly to check cash and positions after each screen
     * action.
     */
    Accounts accounts;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        accounts = TradeApi.of(driver.server);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Done when: a buy shows as a position with its cost, a sell returns cash, a cancel leaves cash whole, history lists both. */
    @Test
    public void buySellCancelAndHistoryFromTheStart() throws Exception {
        start();
        // Logging in stores the user's trade account id under tradeId.
        assertEquals(me.tradeId, Remember.getString("tradeId", ""));
        // Buy 200 浦发银行 at market from the stock screen's 买入.
        stockScreen("11600000", "浦发银行");
        // The buy and sell buttons sit inside the stock screen's content frame, so they are looked
        // up there.
        driver.tap(driver.current.findViewById(R.id.frame_content).findViewById(R.id.layout_tab1));
        assertTrue(driver.follow() instanceof BuyAndSellStockActivity);
        order("200", "");
        // order leaves the reply dialog up, so its success text is part of the screen text.
        assertTrue(driver.text(driver.current).contains("委托下单成功!"));
        // 7.95 x 200 + 0.3% = 1594.77: the position's cost is 7.97 a share.
        Activity disc = myAccount();
        String shown = driver.text(disc);
        // Free cash after the buy: 1000000 - 1594.77 = 998405.23, which shows as 99.84万.
        assertTrue(shown, shown.contains("浦发银行") && shown.contains("7.97") && shown.contains("99.84万"));
        // Sell the 200 at market from the stock screen's 卖出 (which shows the holding): 1590 - 4.77 comes back.
        stockScreen("11600000", "浦发银行");
        // The stock screen shows the holding's cost before the sell.
        assertTrue(driver.text(driver.current).contains("7.97"));
        driver.tap(driver.current.findViewById(R.id.frame_content).findViewById(R.id.layout_tab2));
        assertTrue(driver.follow() instanceof BuyAndSellStockActivity);
        order("200", "");
        // After the sell, 998405.23 + 1585.23 = 999990.46 is free.
        assertEquals(999990.46, accounts.get(me.tradeId).free, 0.001);
        // A limit buy below the price stays open; cancelling it gives the cash back.
        stockScreen("11600000", "浦发银行");
        driver.tap(driver.current.findViewById(R.id.frame_content).findViewById(R.id.layout_tab1));
        driver.follow();
        order("100", "7.50");
        // While the order is open, 100 x 7.50 = 750 plus 2.25 commission is held back.
        assertEquals(999990.46 - 752.25, accounts.get(me.tradeId).free, 0.001);
        myAccount();
        driver.tap(driver.current.findViewById(R.id.layout_tab5));
        assertTrue(driver.follow() instanceof EntrustQueryActivity);
        // The cancel icon on the query screen cancels the open order and reports the result in a
        // toast.
        driver.tap(driver.current.findViewById(R.id.iv_chedan));
        driver.settle(3000);
        assertEquals("撤单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(999990.46, accounts.get(me.tradeId).free, 0.001);
        // After the cancel nothing stays frozen, and free cash is back at the post-sell figure.
        assertEquals(0, accounts.get(me.tradeId).freeze, 0.001);
        // The history lists the buy and the sell.
        myAccount();
        driver.tap(driver.current.findViewById(R.id.layout_tab6));
        assertTrue(driver.follow() instanceof GensuiHistoryActivity);
        shown = driver.text(driver.current);
        // Each fill shows its month and day (mm-dd) and time.
        String day = String.valueOf(Quotes.today());
        // Quotes.today() is read as yyyymmdd digits: characters 4 and 5 give the month and 6 on
        // give the day, joined as mm-dd plus a space before the time. The count says two fills, so
        // the cancelled order is not among them.
        assertTrue(shown, shown.contains("最新2条") && shown.contains(day.substring(4, 6) + "-" + day.substring(6) + " "));
    }

    @Test
    public void myAccountShowsAssetsReturnAndPositionProfit() throws Exception {
        start();
        // 100 贵州茅台 at 1702.35: 170235 + 510.71 commission.
        assertNull(accounts.order(accounts.get(me.tradeId), "11600519", 1, null, 100));
        // 100 浦发银行 at 7.95: 795 + 2.39 commission.
        assertNull(accounts.order(accounts.get(me.tradeId), "11600000", 1, null, 100));
        // Cash left is 1000000 - 170745.71 - 797.39 = 828456.90. With a market value of 171030,
        // equity comes to about 999486.9.
        String shown = driver.text(myAccount());
        // Return (999486.91 - 1000000) / 1000000 = -0.05%; market value 17.10万; position 17%; cost 1707.46 a share;
        // both positions listed.
        assertTrue(shown, shown.contains("-0.05") && shown.contains("100万") && shown.contains("17.10万")
                && shown.contains("17%") && shown.contains("1707.46") && shown.contains("贵州茅台") && shown.contains("浦发银行"));
    }

    @Test
    public void ticketRefusesNoAmountAndMoreThanItCanBuyBeforeSending() throws Exception {
        start();
        Activity ticket = ticket("buy", "11600000", "浦发银行");
        ((EditText) ticket.findViewById(R.id.edit_number)).setText("");
        // An empty amount is refused on the device with a toast, and no order reaches the server,
        // as the last check confirms.
        driver.tap(ticket.findViewById(R.id.btn_trade));
        assertEquals("数量不能低于100股", ShadowToast.getTextOfLatestToast());
        // 1000000 / (7.95 x 1.003) gives at most 125400 shares.
        assertTrue(driver.text(ticket).contains("125400"));
        ((EditText) ticket.findViewById(R.id.edit_number)).setText("125500");
        driver.tap(ticket.findViewById(R.id.btn_trade));
        // 125500 is one lot above the most that can be bought.
        assertEquals("数量不能超过最多可买数量", ShadowToast.getTextOfLatestToast());
        // Neither refusal created an order on the server.
        assertTrue(accounts.get(me.tradeId).orders.isEmpty());
    }

    @Test
    public void orderBeyondTheCashShowsTheServersMessageAndMovesNothing() throws Exception {
        start();
        ticket("buy", "11600000", "浦发银行");
        // The ticket allows 125400 shares at the price; at a limit of 9.00 they cost more than the cash.
        order("125400", "9.00");
        // 125400 x 9.00 = 1128600 exceeds 1000000, so the server refuses. Its message reaches the
        // screen, and no cash is frozen or spent.
        assertTrue(driver.text(driver.current).contains("可用资金不足"));
        assertEquals(1000000, accounts.get(me.tradeId).free, 0.001);
        assertTrue(accounts.get(me.tradeId).orders.isEmpty());
    }

    @Test
    public void sellFromTheStockScreenOffersThatStocksHolding() throws Exception {
        start();
        Accounts.Account a = accounts.get(me.tradeId);
        // With two holdings, the sell ticket must offer the one for the stock shown, not the first
        // bought.
        assertNull(accounts.order(a, "11600000", 1, null, 100));
        assertNull(accounts.order(a, "11601398", 1, null, 300));
        stockScreen("11601398", "工商银行");
        driver.tap(driver.current.findViewById(R.id.frame_content).findViewById(R.id.layout_tab2));
        Activity ticket = driver.follow();
        // tv_number shows the holding in this stock, 300.
        assertEquals("300", ((TextView) ticket.findViewById(R.id.tv_number)).getText().toString());
        // Half of it is 150; the minus button takes 100 a tap and stops at 0.
        TextView number = (TextView) ticket.findViewById(R.id.edit_number);
        driver.tap(ticket.findViewById(R.id.btn_21));
        assertEquals("150", number.getText().toString());
        // 150 goes to 50, then 0, and the third tap leaves it at 0.
        for (int i = 0; i < 3; i++) driver.tap(ticket.findViewById(R.id.iv_subtract_number));
        assertEquals("0", number.getText().toString());
    }

    @Test
    public void cancellingAnOrderFilledMeanwhileFails() throws Exception {
        start();
        Accounts.Account a = accounts.get(me.tradeId);
        // A limit buy at 7.50, below the price, stays open and so appears on the query screen.
        assertNull(accounts.order(a, "11600000", 1, 7.50, 100));
        driver.open(new Intent(RuntimeEnvironment.getApplication(), EntrustQueryActivity.class).putExtra("act", me.tradeId));
        driver.follow();
        assertTrue(driver.text(driver.current).contains("7.50"));
        // The order is cancelled on the server after the screen loaded it, so the screen still
        // lists it when its cancel is tapped, and that cancel fails.
        accounts.cancel(a, a.orders.get(0).id);
        driver.tap(driver.current.findViewById(R.id.iv_chedan));
        driver.settle(3000);
        assertEquals("撤单失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyBuysTheTradersPositionsProRata() throws Exception {
        start();
        Store.User trader = driver.server.store.addAccount("13900000022", "pw22", "高手");
        Accounts.Account t = accounts.get(trader.tradeId);
        assertNull(accounts.order(t, "11601398", 1, null, 20000));
        assertNull(accounts.order(t, "21000001", 1, null, 10000));
        // The copy screen buys into this follow account of 100000, whose source is the trader's
        // account.
        Accounts.Account follow = accounts.open("3900001", me.id, 100000);
        follow.source = trader.tradeId;
        driver.open(new Intent(RuntimeEnvironment.getApplication(), CopyPostionActivity.class)
                .putExtra("tradeId", trader.tradeId).putExtra("account", follow.id));
        driver.follow();
        assertTrue(driver.text(driver.current).contains("工商银行"));
        ListView rows = (ListView) driver.current.findViewById(R.id.my_listView);
        // Every visible row is checked, so each listed position of the trader is copied.
        for (int i = 0; i < rows.getChildCount(); i++) driver.tap(rows.getChildAt(i).findViewById(R.id.checkedView));
        driver.tap(driver.current.findViewById(R.id.btn_buy));
        driver.settle(3000);
        assertEquals("拷贝持仓成功！", ShadowToast.getTextOfLatestToast());
        // 10.3% and 11.0% of the trader's equity: of 100000, 1900 shares at 5.14 and 900 at 10.97.
        assertEquals(1900, follow.positions.get("11601398").free);
        assertEquals(900, follow.positions.get("21000001").free);
    }

    @Test
    public void anotherUsersAccountShowsItsPositions() throws Exception {
        start();
        Store.User trader = driver.server.store.addAccount("13900000023", "pw23", "高手");
        // The trader's holding must appear on his history screen along with his 100万 account.
        assertNull(accounts.order(accounts.get(trader.tradeId), "21300750", 1, null, 500));
        driver.open(new Intent(RuntimeEnvironment.getApplication(), UserDeatilsActivity.class).putExtra("userId", trader.id));
        driver.follow();
        driver.tap(driver.current.findViewById(R.id.btn_history));
        assertTrue(driver.follow() instanceof UserTradeDetailActivity);
        String shown = driver.text(driver.current);
        assertTrue(shown, shown.contains("宁德时代") && shown.contains("100万"));
    }

    /** The ticket as a screen opens it. */
    private Activity ticket(String from, String code, String name) throws Exception {
        // Opens the ticket with its direction, code and name extras and returns the screen that
        // follow() reports.
        driver.open(new Intent(RuntimeEnvironment.getApplication(), BuyAndSellStockActivity.class)
                .putExtra("from", from).putExtra("code", code).putExtra("name", name));
        return driver.follow();
    }

    /** A registered user whose credentials an earlier version saved starts the app and passes the guide. */
    private void start() throws Exception {
        me = driver.server.store.addAccount("13900000021", "pw21", "模拟交易者");
        Context app = RuntimeEnvironment.getApplication();
        // commit writes the credentials synchronously, before launch reads them.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("Account", me.act).putString("Password", me.pwd).commit();
        driver.launch();
        driver.leaveGuide();
    }

    /** The stock screen on its 买卖 tab. */
    private void stockScreen(String code, String name) throws Exception {
        // The stock screen is given the code and name under the stockCode and stockname keys.
        driver.open(new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class)
                .putExtra("stockCode", code).putExtra("stockname", name));
        driver.follow();
        // settle gives the trading tab time to load before the buttons are used.
        driver.tap(driver.current.findViewById(R.id.layout_tab3));
        driver.settle(3000);
    }

    private Activity myAccount() throws Exception {
        // Passes the trade account id, not the user id, as userId, with falg set to my.
        driver.open(new Intent(RuntimeEnvironment.getApplication(), ProprietaryDiscActivity.class)
                .putExtra("userId", me.tradeId).putExtra("falg", "my"));
        return driver.follow();
    }

    /** On the ticket: types the amount and price, taps the button and confirms; leaves the reply's dialog shown. */
    private void order(String amount, String price) throws Exception {
        ((EditText) driver.current.findViewById(R.id.edit_number)).setText(amount);
        ((EditText) driver.current.findViewById(R.id.edit_price)).setText(price);
        // An empty price is sent as typed; the market orders above pass an empty string.
        driver.tap(driver.current.findViewById(R.id.btn_trade));
        AlertDialog confirm = (AlertDialog) driver.dialog();
        driver.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // The reply dialog stays open after settle, so callers read it from the screen text.
        driver.settle(3000);
    }
}
