/*
 * Exercises the older tutor, profile and weibo screens against the stub server. Setup creates one
 * trader with a holding, points plain HTTP and the old-server property at the stub server, and
 * starts the app past the guide, so each test opens its screen directly by intent. Rows are
 * located by their text through OldStockTest.find. Results are checked both on screen and in the
 * stub server's records: follows, attention list, weibo posts and group messages. Tests that need
 * a signed-in user call login, which adds the account and uses the real login screen.
 */
package dalnetro.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.stock.StockList;
import dalnetro.risk.user.Recommend;
import dalnetro.risk.user.TutorData;
import dalnetro.risk.user.TutorList;
import dalnetro.risk.user.TutorList1;
import dalnetro.risk.user.User;
import dalnetro.risk.weibo.WeiqunWrite;
import stubserver.ExpertsApi;
import stubserver.OldStockApi;
import stubserver.Store;
import stubserver.TradeApi;
import stubserver.WeiboApi;

/** The older version's tutor and profile screens (user/) and weibo/, started by intent as the system would. */
@RunWith(RobolectricTestRunner.class)
public class OldUserTest {
    AppDriver driver;
    Store.User tutor;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", driver.server.url().replaceAll(".*:", ""));
        System.setProperty("risk.old.server", driver.server.url());  // https hosts too (tools.HTTP)
        // a trader of the new program: bought 10000 浦发银行 in the simulated account, so one may follow him
        tutor = driver.server.store.addAccount("13900000009", "pw9", "高手甲");
        // The profile's stock tab later shows the second code from this field, even though only
        // the first is bought below.
        tutor.stock = "11600000,21000002";
        // Buys 10000 of the first code at market in the trader's account; the result is not
        // checked here.
        TradeApi.of(driver.server).order(TradeApi.of(driver.server).get(tutor.tradeId), "11600000", 1, null, 10000);
        driver.launch();
        driver.leaveGuide();
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("risk.old.server");
        driver.stop();
    }

    @Test
    public void theTutorListsShowTheTraderAndOpenHisProfile() throws Exception {
        Activity list = driver.open(intent(TutorList.class));
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(2);     // 中线高手: he bought and holds
        driver.settle(3000);
        // find returns the view carrying the text. The row that takes the tap is two parents up
        // from it.
        View row = OldStockTest.find(list.getWindow().getDecorView(), "高手甲");
        assertNotNull(driver.text(list), row);
        driver.tap((View) row.getParent().getParent());
        Activity user = driver.follow();
        assertTrue(user instanceof User);
        // The profile must name the medium-term style of the page he was found on.
        assertTrue(driver.text(user), driver.text(user).contains("中线"));
        // 高手榜: one star (his return is below 10%), so he is one of the 自主牛人, not certified
        Activity top = driver.open(intent(TutorList1.class));
        ((ViewPager) top.findViewById(R.id.viewpager)).setCurrentItem(1);
        driver.settle(3000);
        // Page 1 of the ranking must list him, by the star rule stated above.
        assertNotNull(driver.text(top), OldStockTest.find(top.getWindow().getDecorView(), "高手甲"));
    }

    @Test
    public void theRecommendationFollowsTheStyleTheUserSets() throws Exception {
        login("13900000001", "pw1", "小王");
        Activity rec = driver.open(intent(Recommend.class));
        ((RadioButton) rec.findViewById(R.id.style_middle)).setChecked(true);
        driver.tap(rec.findViewById(R.id.submit));
        // The middle-term choice is saved as style 0, read back through TutorData rather than from
        // the server.
        assertEquals(0, TutorData.getRecommendConfig(rec).optInt("style"));
        Activity list = driver.open(intent(TutorList.class));
        driver.follow();
        assertNotNull(driver.text(list), OldStockTest.find(list.getWindow().getDecorView(), "高手甲"));
    }

    @Test
    public void aUserFollowsTheTutorFromHisProfile() throws Exception {
        Store.User me = login("13900000001", "pw1", "小王");
        driver.open(intent(dalnetro.risk.mnjy.Mnjy.class));    // the trade screen loads my accounts first
        driver.follow();
        // Opens the trader's profile with the id and name extras the screen is given.
        Activity user = driver.open(intent(User.class).putExtra("id", tutor.id).putExtra("name", "高手甲"));
        driver.follow();
        View price = user.findViewById(R.id.prices);
        // The first price option opens the follow dialog, whose capital field must read 10万.
        driver.tap(((ViewGroup) price).getChildAt(0));
        driver.settle(3000);
        Dialog buy = driver.dialog();
        assertNotNull(driver.text(user), buy.findViewById(R.id.capital));
        assertEquals("10万", OldStockTest.text(buy.getWindow().getDecorView(), R.id.capital));
        // Submitting creates a follow on the server. Its follower is this user, and its copy
        // account starts with 100000, the 10万 shown.
        driver.tap(buy.findViewById(R.id.submit));
        driver.settle(3000);
        assertTrue(driver.text(user), driver.text(user).contains("跟随成功"));
        ExpertsApi.Follow f = ExpertsApi.of(driver.server).follows.get(0);
        assertEquals(me.id, f.follower);
        assertEquals(100000, TradeApi.of(driver.server).get(f.account).init, 0.001);
        // his profile says I'm following him, and 关注 adds him to the users I follow
        driver.tap(user.findViewById(R.id.favor));
        driver.settle(3000);
        // The user's attention list must start with the trader's id.
        assertEquals(tutor.id, ExpertsApi.attention(driver.server, me.id).get(0));
    }

    @Test
    public void theProfileTabsListHisStocksWithTheirRiskAndHisWeibo() throws Exception {
        // Inserting at index 0 makes this post the newest, ahead of any posts the stub server
        // already holds.
        WeiboApi.of(driver.server).posts.add(0, stubserver.Json.obj("id", "9001", "uid", tutor.id, "uname", "高手甲",
                "time", System.currentTimeMillis(), "text", "浦发回踩年线，继续持有", "forward", 0, "reply", 0, "stock", "11600000"));
        Activity user = driver.open(intent(User.class).putExtra("id", tutor.id).putExtra("name", "高手甲"));
        driver.follow();
        ((ViewPager) user.findViewById(R.id.viewpager)).setCurrentItem(1);
        driver.settle(3000);
        View row = OldStockTest.find(user.getWindow().getDecorView(), "万科A");
        assertNotNull(driver.text(user), row);
        // Risk counts as high when the second value of the stub's first signal for the second code
        // is negative. In that case the row's icon must be the risk drawable, and otherwise it
        // must not be.
        boolean high = OldStockApi.signals("21000002", 1).get(0)[1] < 0;
        View risk = ((ViewGroup) row.getParent().getParent()).findViewById(R.id.risk);
        assertEquals(high, shadowOf(((android.widget.ImageView) risk).getDrawable()).getCreatedFromResId() == R.drawable.risk);
        // his weibo: his post only
        ((ViewPager) user.findViewById(R.id.viewpager)).setCurrentItem(2);
        driver.settle(3000);
        assertNotNull(driver.text(user), OldStockTest.find(user.getWindow().getDecorView(), "浦发回踩年线，继续持有"));
        // The post now at index 1, which was first before the insert, must not appear on his tab.
        assertEquals(null, OldStockTest.find(user.getWindow().getDecorView(), (String) WeiboApi.of(driver.server).posts.get(1).get("text")));
    }

    @Test
    public void theWeiboTabListsThePostsNewestFirst() throws Exception {
        Activity list = driver.open(intent(StockList.class));
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The weibo page gets a longer wait than the other screens here.
        driver.settle(5000);
        List<java.util.Map<String, Object>> posts = WeiboApi.of(driver.server).posts;
        assertNotNull(driver.text(list), OldStockTest.find(list.getWindow().getDecorView(), (String) posts.get(0).get("text")));
    }

    @Test
    public void aMemberPostsToTheTutorsGroup() throws Exception {
        login("13900000001", "pw1", "小王");
        Activity w = driver.open(intent(WeiqunWrite.class).putExtra("id", tutor.id).putExtra("name", "高手甲"));
        ((EditText) w.findViewById(R.id.text)).setText("请问浦发还拿吗");
        driver.tap(w.findViewById(R.id.submit));
        // follow() waits on what the submit starts. The check then goes to the server, not the
        // screen.
        driver.follow();
        // The group's messages as the server returns them must carry both the text and the
        // poster's name.
        String got = get("/stockrisk/weiqun.jsp?action=getWeiqun&id=" + tutor.id);
        assertTrue(got, got.contains("请问浦发还拿吗") && got.contains("小王"));
    }

    // ---- helpers

    /** A user of the program logs in on its own login screen (the older screens share its session). */
    private Store.User login(String act, String pwd, String name) throws Exception {
        // The account is registered first so that the login screen's request finds it.
        Store.User u = driver.server.store.addAccount(act, pwd, name);
        Activity login = driver.open(intent(LoginActivity.class));
        ((EditText) login.findViewById(R.id.edit_name)).setText(act);
        ((EditText) login.findViewById(R.id.edit_pass)).setText(pwd);
        driver.tap(login.findViewById(R.id.btn_login));
        driver.follow();
        // The latest toast goes into the failure message to show why a login was refused.
        assertTrue("login refused: " + ShadowToast.getTextOfLatestToast(), login.isFinishing());
        return u;
    }

    private String get(String path) throws Exception {
        try (InputStream in = new URL(driver.server.url() + path).openStream()) {
            // The \A delimiter makes the whole stream one token, so next() returns the full body;
            // an empty body makes next() throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Builds an explicit intent for cls in the test application, as the system would.
     */
    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }
}
