/*
 * Drives the follow-order screens end to end against the stub server that AppDriver starts. Setup
 * gives a trader a holding, registers a follower and creates one follow of 10 with a direct HTTP
 * request. Each test then starts from that follow: it logs in on the real login screen, opens a
 * screen by intent, waits with settle, and checks both the screen text and the server's follow
 * records. The proxy and server properties set in setUp are cleared in tearDown so they do not
 * leak into later test classes.
 */
package dalnetro.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.home.MyFollow;
import dalnetro.risk.home.MyOrder;
import dalnetro.risk.mnjy.FollowAccount;
import dalnetro.risk.weibo.Weiqun;
import stubserver.Accounts;
import stubserver.ExpertsApi;
import stubserver.Store;
import stubserver.TradeApi;

/** The older follow-order screens: my orders (as a follower) and my followers (as a trader). */
@RunWith(RobolectricTestRunner.class)
public class OldOrderTest {
    AppDriver driver;
    Store.User pro, me;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Routes the app's plain HTTP through the stub server. The greedy pattern strips
        // everything up to the last colon, so a url ending in :8080 leaves just 8080.
        System.setProperty("http.proxyPort", driver.server.url().replaceAll(".*:", ""));
        System.setProperty("risk.old.server", driver.server.url());  // https hosts too (tools.HTTP)
        Store store = driver.server.store;
        pro = store.addAccount("13900000011", "pw", "高手甲");
        Accounts all = TradeApi.of(driver.server);
        // The test treats a null result as an accepted order. This gives the trader a holding
        // before the follow is created.
        assertNull(all.order(all.get(pro.tradeId), "11600000", 1, null, 10000));
        me = store.addAccount("13900000012", "pw", "小散");
        // what the program's OrderActivity sends when I follow 高手甲 with 10万 at the free price
        call("/biz/follow.jsp?cmd=add&uid=" + pro.id + "&money=10&rate=0.1&price=0&ss=" + store.newSession(me));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("risk.old.server");
        driver.stop();
    }

    @Test
    public void myOrderIsCancelledAndShowsEnded() throws Exception {
        login("13900000012");
        Activity orders = driver.open(new Intent(RuntimeEnvironment.getApplication(), MyOrder.class));
        driver.settle(3000);
        String text = driver.text(orders);
        // The row shows the trader, a normal status and the amount sent as money=10 in setUp,
        // formatted as 10.00万.
        assertTrue(text, text.contains("高手甲") && text.contains("正常") && text.contains("10.00万"));
        ListView lv = (ListView) orders.findViewById(R.id.listview);
        // Tapping the only row asks whether to cancel. The first ok confirms it; the second
        // dismisses the result message, after which the row must read as ended.
        driver.tap(lv.getChildAt(0));
        ok();  // 是否确认要取消订单?
        driver.settle(3000);
        assertTrue(driver.text(orders).contains("订单操作成功!"));
        ok();
        driver.settle(3000);
        assertTrue(driver.text(orders).contains("已终止"));
        // The server side is checked too: the follow made in setUp is the first record and must
        // now be inactive.
        assertFalse(ExpertsApi.of(driver.server).follows.get(0).active);
    }

    @Test
    public void traderSeesTheFollower() throws Exception {
        login("13900000011");
        Activity follows = driver.open(new Intent(RuntimeEnvironment.getApplication(), MyFollow.class));
        driver.settle(3000);
        String text = driver.text(follows);
        assertTrue(text, text.contains("小散") && text.contains("10.00万"));
    }

    @Test
    public void followAccountOpensTheTradersGroupWhereIPost() throws Exception {
        login("13900000012");
        Activity account = driver.open(new Intent(RuntimeEnvironment.getApplication(), FollowAccount.class)
                .putExtra("tutor", pro.id));
        driver.settle(3000);
        // The account screen for this trader shows the followed amount before the group is opened.
        assertTrue(driver.text(account), driver.text(account).contains("10.00万"));
        driver.tap(account.findViewById(R.id.weiqun));
        // follow() returns the screen the tap started. The group has no messages because nothing
        // was posted in setUp.
        Activity group = driver.follow();
        assertTrue(group instanceof Weiqun);
        assertTrue(driver.text(group).contains("还没有人发言"));
        driver.tap(group.findViewById(R.id.write));
        Activity write = driver.follow();
        ((EditText) write.findViewById(R.id.text)).setText("大家好");
        driver.tap(write.findViewById(R.id.submit));
        driver.settle(3000);
        assertTrue(driver.text(write).contains("发言成功!"));
        ok();
        // Back from the write screen must return to the same group instance, which then lists the
        // post as poster name, a full-width colon, then the text.
        assertTrue(driver.back() == group);
        assertTrue(driver.text(group), driver.text(group).contains("小散：大家好"));
    }

    /**
     * Starts the app, passes the guide and logs in with the password pw that both accounts share.
     * The login screen finishing is taken as the sign that the login was accepted.
     */
    private void login(String phone) throws Exception {
        driver.launch();
        driver.leaveGuide();
        Activity login = driver.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edit_name)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_pass)).setText("pw");
        driver.tap(login.findViewById(R.id.btn_login));
        driver.follow();
        assertTrue(login.isFinishing());
    }

    /**
     * Confirms the current dialog by its positive button. The cast fails if that dialog is not an
     * AlertDialog.
     */
    private void ok() {
        driver.tap(((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Sends a GET straight to the stub server and decodes the whole body as UTF-8. It fails the
     * test unless the JSON reply carries res 0; try-with-resources closes the stream.
     */
    private String call(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(driver.server.url() + pathAndQuery).openStream()) {
            String r = new String(in.readAllBytes(), "UTF-8");
            assertTrue(r, r.contains("\"res\":0"));
            return r;
        }
    }
}
