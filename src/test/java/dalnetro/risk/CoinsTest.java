/*
 * Robolectric tests drive the app's coin screens through AppDriver against a stub server whose
 * Store holds accounts and the coin ledger. Each test gets a fresh driver with a
 * platform-certified user seeded with 100 coins. Most tests go through the launcher, the guide and
 * the login screen, then tap through buying, withdrawing and certifying. They check toasts, the
 * server's request log and the user's balance on the server. The payment SDK stubs are primed
 * through PayTask.setNextResult and WXAPIFactory.setNextAnswer, and tearDown clears them.
 */
package dalnetro.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.demievil.library.RefreshLayout;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dalnetro.risk.activitys.CoinEmbodyActivity;
import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.activitys.MainActivity;
import dalnetro.risk.activitys.PayAccountActivity;
import dalnetro.risk.activitys.PaymentDetailsActivity;
import dalnetro.risk.activitys.RechargeActivity;
import dalnetro.risk.activitys.RechargeHistory;
import dalnetro.risk.activitys.SettingActivity;
import dalnetro.risk.activitys.WebActivity;
import dalnetro.risk.activitys.WithdrawalCertificationActivity;
import dalnetro.risk.fragments.MyFragment;
import dalnetro.risk.utils.jsapi.WebPage;
import dalnetro.risk.wxapi.WXEntryActivity;
import dalnetro.risk.wxapi.WXPayEntryActivity;
import stubserver.CoinApi;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest {
    /**
     * A new driver, and with it a new stub server and store, is made for every test, so ledgers
     * never carry over.
     */
    AppDriver driver;
    Store store;
    /** A platform-certified user (the "|1|" part of the name), seeded with 100 coins by the ledger itself. */
    Store.User user;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        store = driver.server.store;
        user = store.addAccount("13900000001", "pw1", "老王|1|");
        // The "seed" flow is the one the flow test later expects as +100.0 with 余额：100.
        store.addCoins(user, 100, "seed");
    }

    @After
    public void tearDown() {
        // The stubs are reset so that a primed answer cannot reach the next test. With nothing
        // primed, the Alipay test sees status 6001 and the WeChat test sees the not-installed
        // message.
        PayTask.setNextResult(null);
        WXAPIFactory.setNextAnswer(null);
        driver.stop();
    }

    @Test
    public void myCoinsFromTheMyTabShowTheBalance() throws Exception {
        start();
        // Login can leave the app on a screen above the main one; a single Back is expected to
        // reach MainActivity, which the next line asserts.
        if (!(driver.current instanceof MainActivity)) driver.back();
        assertTrue(driver.current instanceof MainActivity);
        driver.tap(driver.current.findViewById(R.id.layout_bottom).findViewById(R.id.layout_tab5));
        View my = null;
        // The fragment manager holds several fragments, so the visible MyFragment is picked to
        // find the My page's rows.
        for (Fragment f : ((MainActivity) driver.current).getSupportFragmentManager().getFragments())
            if (f instanceof MyFragment && f.isVisible()) my = f.getView();
        driver.tap(my.findViewById(R.id.layout_tab4));
        // The balance is shown in decimal form, so 100 coins appear as "100.0".
        assertTrue(driver.follow() instanceof PayAccountActivity);
        assertTrue(driver.text(driver.current).contains("100.0"));
    }

    @Test
    public void buyingCoinsWithAlipayEndsUnpaidAndLeavesTheBalance() throws Exception {
        embody("100", 1);
        // The payment answer arrives asynchronously, so the test polls for up to 5 s for the toast
        // carrying the status code.
        assertTrue(driver.until(() -> "支付失败:6001".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The order request still reaches the server even though the payment fails.
        assertTrue(driver.server.log.toString().contains("/payment/zfb.jsp?"));
        assertEquals(100, user.coins);
    }

    @Test
    public void alipayAnsweringPaidTakesTheSuccessPathButCreditsNothing() throws Exception {
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        embody("100", 1);
        assertTrue(driver.until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Even on the success toast the balance stays at 100, so this path leaves the ledger
        // untouched.
        assertEquals(100, user.coins);
    }

    @Test
    public void buyingCoinsWithWeChatEndsCancelledInThePayCallback() throws Exception {
        // With answer -2, the pay callback screen opens and shows the cancel toast.
        WXAPIFactory.setNextAnswer(-2);
        embody("50", 0);
        assertTrue(driver.follow() instanceof WXPayEntryActivity);
        assertEquals("您已经取消了微信支付!", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.server.log.toString().contains("/payment/weixin.jsp?"));
        assertEquals(100, user.coins);
    }

    @Test
    public void weChatAnsweringPaidShowsThePaidMessageButCreditsNothing() throws Exception {
        WXAPIFactory.setNextAnswer(0);
        embody("50", 0);
        assertTrue(driver.follow() instanceof WXPayEntryActivity);
        assertEquals("微信支付成功，完成金币充值后会给您发送消息通知!", ShadowToast.getTextOfLatestToast());
        assertEquals(100, user.coins);
    }

    @Test
    public void weChatNotInstalledAsksForNoOrder() throws Exception {
        embody("50", 0);
        driver.follow();
        assertEquals("您未安装微信客户端!", ShadowToast.getTextOfLatestToast());
        // The missing client is detected before any order is requested, so weixin.jsp never
        // appears in the log.
        assertFalse(driver.server.log.toString().contains("weixin.jsp"));
    }

    @Test
    public void buyingCoinsByBankCardOpensThePaymentPage() throws Exception {
        embody("30", 2);
        assertTrue(driver.follow() instanceof WebActivity);
        String url = driver.current.getIntent().getStringExtra("url");
        // The bank-card page URL carries the session after ss= and ends with the amount, here
        // &coin=30.
        assertTrue(url, url.startsWith(driver.server.url() + "/payment/wyzx.jsp?ss=") && url.endsWith("&coin=30"));
        assertEquals(100, user.coins);
    }

    @Test
    public void anEmptyAmountIsRefusedWithItsMessage() throws Exception {
        embody("", 1);
        assertEquals("您输入的金币数量有误", ShadowToast.getTextOfLatestToast());
        // An empty amount is refused on the device, so no Alipay order is requested.
        assertFalse(driver.server.log.toString().contains("zfb.jsp"));
    }

    @Test
    public void certifyingTheWithdrawalAccountSetsItAndItsPassword() throws Exception {
        start();
        // With no certification on record, submitting the password opens the certification screen.
        // The typed 8888 becomes the stored withdrawal password.
        withdraw("8888");
        assertTrue(driver.follow() instanceof WithdrawalCertificationActivity);
        type(R.id.edit_name, "王五");
        type(R.id.edit_phone, "13900000001");
        type(R.id.edit_bank, "工商银行");
        type(R.id.edit_card, "6222000011112222");
        driver.tap(driver.current.findViewById(R.id.btn_register));
        driver.follow();
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        // The certification is checked on the server's record rather than on the screen.
        CoinApi.Auth a = CoinApi.of(driver.server).auth(user);
        assertEquals("8888", a.pwd);
        assertEquals("6222000011112222", a.account);
    }

    @Test
    public void withdrawalLowersTheBalanceAndShowsPendingInTheHistoryAndTheFlow() throws Exception {
        // certified() writes the server record directly, skipping the certification screen.
        certified();
        start();
        withdraw("8888");
        assertTrue(driver.follow() instanceof RechargeActivity);
        assertTrue(driver.text(driver.current).contains("100"));
        // The amount to withdraw goes into edit_verify_code. Withdrawing 30 from 100 leaves 70.
        type(R.id.edit_verify_code, "30");
        driver.tap(driver.current.findViewById(R.id.tv_submit));
        driver.follow();
        assertEquals("提现申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals(70, user.coins);

        open(RechargeActivity.class);
        assertTrue(driver.text(driver.current).contains("目前状态：申请"));
        driver.tap(driver.current.findViewById(R.id.tv_subtitle));
        assertTrue(driver.follow() instanceof RechargeHistory);
        // The history row reads "30 | 申请" because AppDriver.text joins the TextViews with " | ".
        assertTrue(driver.text(driver.current).contains("30 | 申请"));

        open(PaymentDetailsActivity.class);
        String flow = driver.text(driver.current);
        // The flow lists the withdrawal (-30.0, balance 70) and the seed (+100.0, balance 100),
        // each with its running balance.
        assertTrue(flow, flow.contains("提现") && flow.contains("-30.0") && flow.contains("余额：70"));
        assertTrue(flow, flow.contains("seed") && flow.contains("+100.0") && flow.contains("余额：100"));
    }

    @Test
    public void withdrawingMoreThanTheBalanceIsRefused() throws Exception {
        certified();
        start();
        // RechargeActivity is opened directly, so the password is typed on its own screen instead
        // of in the dialog.
        open(RechargeActivity.class);
        type(R.id.edit_pass, "8888");
        // 101 is one more than the 100 on the account, so the request is refused and the balance
        // stays put.
        type(R.id.edit_verify_code, "101");
        driver.tap(driver.current.findViewById(R.id.tv_submit));
        driver.follow();
        assertEquals("可提现金币不足", ShadowToast.getTextOfLatestToast());
        assertEquals(100, user.coins);
    }

    @Test
    public void aWithdrawalFromAnUncertifiedAccountIsRefused() throws Exception {
        // certified() is not called here, so the server has no withdrawal account and refuses.
        start();
        open(RechargeActivity.class);
        type(R.id.edit_pass, "8888");
        type(R.id.edit_verify_code, "10");
        driver.tap(driver.current.findViewById(R.id.tv_submit));
        driver.follow();
        assertEquals("请先完成提现认证", ShadowToast.getTextOfLatestToast());
        assertEquals(100, user.coins);
    }

    @Test
    public void aUserWithoutPlatformCertificationIsNotOfferedWithdrawal() throws Exception {
        // This name has no "|1|", so the account is not platform-certified.
        store.addAccount("13900000002", "pw2", "小李");
        driver.launch();
        driver.leaveGuide();
        login("13900000002", "pw2");
        open(PayAccountActivity.class);
        driver.tap(driver.current.findViewById(R.id.btn_recharge));
        assertEquals("认证用户才能充值和提现", ShadowToast.getTextOfLatestToast());
        // No password dialog is offered: either no dialog is shown at all, or the one shown has no
        // submit button.
        assertTrue(driver.dialog() == null || driver.dialog().findViewById(R.id.tv_submit) == null);
    }

    @Test
    public void aWrongWithdrawalPasswordKeepsTheDialog() throws Exception {
        certified();
        start();
        // 1234 differs from the stored 8888, so the dialog stays open for another try.
        withdraw("1234");
        driver.follow();
        assertEquals("提现密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.dialog() != null);
    }

    @Test
    public void theSettingsWithdrawalRowOpensTheCertifiedAccountForEditing() throws Exception {
        certified();
        start();
        open(SettingActivity.class);
        // The withdrawal row in settings asks for the password too, then opens the certification
        // screen in edit mode with the card filled in.
        driver.tap(driver.current.findViewById(R.id.layout_tab3));
        password("8888");
        assertTrue(driver.follow() instanceof WithdrawalCertificationActivity);
        assertTrue(driver.text(driver.current).contains("修改"));
        assertEquals("6222000011112222", ((EditText) driver.current.findViewById(R.id.edit_card)).getText().toString());
    }

    @Test
    public void theCoinFlowPagesByTime() throws Exception {
        for (int i = 1; i <= 24; i++) {
            // 24 more moves a second apart, before the seed, so no two share the time cursor.
            store.addCoins(user, -1, "购买锦囊");
            // i=1 moves a flow 99 s back and i=24 moves one 76 s back, so the 24 times are
            // distinct and all lie before the seed. That makes 25 flows in all.
            store.flows.get(store.flows.size() - 1).time -= 1000L * (100 - i);
        }
        start();
        Activity a = open(PaymentDetailsActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.my_listView);
        // The adapter holds one row besides the flows, so 20 means the first page has 20 flows.
        assertEquals(20, lv.getAdapter().getCount() - 1);
        // The list is moved to its last row and given a 480x800 size, so the refresh layout sees
        // it scrolled to the end when the scroll state changes.
        lv.setSelection(lv.getCount() - 1);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        ((RefreshLayout) a.findViewById(R.id.swipe_container)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // settle lets the next-page request finish, after which all 25 flows are listed.
        driver.settle(3000);
        assertEquals(25, lv.getAdapter().getCount() - 1);
    }

    @Test
    public void aWeChatShareFromAPageIsAnsweredInTheWeChatCallback() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package under WeChat's name makes the app see the client as present. Answer
        // 0 is then what the share returns.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        WXAPIFactory.setNextAnswer(0);
        start();
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        page.putExtra("url", driver.server.url() + "/help/coin.html");
        Activity a = driver.open(page);
        driver.follow();
        // The page's script calls the app's bridge (the host runs no JavaScript).
        Object bridge = shadowOf(((WebPage) a.findViewById(R.id.webpage)).mWebView).getJavascriptInterface("luckyrisk");
        // The bridge's class is not visible here, so shareToWX is called by reflection with the
        // JSON the page's script would send.
        bridge.getClass().getMethod("shareToWX", String.class).invoke(bridge, "{\"type\":\"1\",\"text\":\"金币\",\"url\":\"http://x/\"}");
        // The share answer arrives through WXEntryActivity, which shows the thanks toast.
        assertTrue(driver.follow() instanceof WXEntryActivity);
        assertEquals("谢谢您的分享!", ShadowToast.getTextOfLatestToast());
    }

    /** The withdrawal account as certifying it leaves it (password 8888). */
    private void certified() {
        // The record returned by auth is changed in place, with the same values the certification
        // test leaves behind.
        CoinApi.Auth a = CoinApi.of(driver.server).auth(user);
        a.pwd = "8888";
        a.name = "王五";
        a.bank = "工商银行";
        a.account = "6222000011112222";
    }

    /**
     * The launcher, the guide and the login screen, in that order, end logged in as the seeded
     * user.
     */
    private void start() throws Exception {
        driver.launch();
        driver.leaveGuide();
        login("13900000001", "pw1");
    }

    /**
     * LoginActivity is opened directly on top of whatever screen the app rests on.
     */
    private void login(String act, String pwd) throws Exception {
        driver.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(R.id.edit_name, act);
        type(R.id.edit_pass, pwd);
        driver.tap(driver.current.findViewById(R.id.btn_login));
        driver.follow();
    }

    /**
     * The screen returned is where the app rests after following it, which may differ from the one
     * asked for.
     */
    private Activity open(Class<? extends Activity> screen) throws Exception {
        driver.open(new Intent(RuntimeEnvironment.getApplication(), screen));
        driver.follow();
        return driver.current;
    }

    /** My coins -> buy coins: types the amount, picks the row (0 WeChat, 1 Alipay, 2 bank card) and pays. */
    private void embody(String amount, int row) throws Exception {
        start();
        open(PayAccountActivity.class);
        driver.tap(driver.current.findViewById(R.id.btn_embody));
        assertTrue(driver.follow() instanceof CoinEmbodyActivity);
        type(R.id.input_money, amount);
        ListView list = (ListView) driver.current.findViewById(R.id.my_listView);
        // The row is clicked with no view, and its position is also used as its id.
        list.performItemClick(null, row, row);
        driver.tap(driver.current.findViewById(R.id.tv_pay));
    }

    /** My coins -> withdraw: the password dialog, submitted. */
    private void withdraw(String pwd) throws Exception {
        open(PayAccountActivity.class);
        driver.tap(driver.current.findViewById(R.id.btn_recharge));
        password(pwd);
    }

    /**
     * The password goes into the latest showing dialog; the test fails here if none is showing.
     */
    private void password(String pwd) {
        Dialog d = driver.dialog();
        ((EditText) d.findViewById(R.id.edit_pass)).setText(pwd);
        driver.tap(d.findViewById(R.id.tv_submit));
    }

    /**
     * The text is set in one step rather than key by key.
     */
    private void type(int id, String text) {
        ((EditText) driver.current.findViewById(id)).setText(text);
    }
}
