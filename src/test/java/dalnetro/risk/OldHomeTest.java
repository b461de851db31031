/*
 * Drives the older home screens, the Main entry activity and the share receiver through AppDriver
 * against a local stub server. Each test checks what the screens show and what the server's Store
 * and API recorders hold afterwards. setUp creates a fresh AppDriver and pushes its server URL
 * into JVM system properties, so the older code's fixed hosts and the "risk.old.server" lookup
 * both reach that server. tearDown clears the same properties before stopping the driver. Most
 * tests first call start() or programLogin(), which launch the app and leave the guide, so later
 * screens run with a session in place.
 */
package dalnetro.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dalnetro.risk.activitys.GuideActivity;
import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.activitys.MainActivity;
import dalnetro.risk.home.Account;
import dalnetro.risk.home.AuthBind;
import dalnetro.risk.home.PayFlow;
import dalnetro.risk.home.Payment;
import dalnetro.risk.home.Register;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.weibo.WeiboWrite;
import dalnetro.risk.wxapi.ShareReceiver;
import stubserver.OldHomeApi;
import stubserver.Store;
import stubserver.WeiboApi;

/** The older version's home/ screens, Main and the share target, started by intent as the system would. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {
    /**
     * The phone-number account used by the tests that log in through programLogin; the Store
     * matches it by this string.
     */
    static final String PHONE = "13900000001";
    /**
     * Recreated for each test in setUp, so no Store contents, sessions or recorded posts carry
     * over from one test to the next.
     */
    AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // the older code names fixed hosts: the JVM proxy sends them to the stand-in
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", driver.server.url().replaceAll(".*:", ""));
        System.setProperty("risk.old.server", driver.server.url());  // https hosts too (tools.HTTP)
    }

    @After
    public void tearDown() {
        // Cleared so that later tests do not inherit this test's proxy and server settings.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("risk.old.server");
        driver.stop();
    }

    @Test
    public void mainHandsOnToTheGuideThenTheMainScreen() throws Exception {
        start();
        // The first open finds no stored version, so Main is expected to pass on to the guide, and
        // leaving the guide is expected to land on MainActivity.
        driver.open(intent(Main.class));
        assertTrue(driver.follow() instanceof GuideActivity);
        assertTrue(driver.leaveGuide() instanceof MainActivity);
        // Storing the current BaseApp.AppVersion under "Version" in the "dalnetro.risk"
        // preferences makes the second open of Main skip the guide: it goes straight to
        // MainActivity and finishes itself.
        RuntimeEnvironment.getApplication().getSharedPreferences("dalnetro.risk", 0).edit()
                .putString("Version", BaseApp.AppVersion).commit();
        Activity main = driver.open(intent(Main.class));
        assertTrue(driver.follow() instanceof MainActivity);
        assertTrue(main.isFinishing());
    }

    @Test
    public void newUserRegistersWithAnEmailAndTheProgramLogsItIn() throws Exception {
        start();
        // Register is opened with the "force" extra set to "true", and the check box is ticked
        // before the new-user button is tapped; that tap leads to the AuthBind screen.
        Activity register = driver.open(intent(Register.class).putExtra("force", "true"));
        ((CheckBox) register.findViewById(R.id.check)).setChecked(true);
        driver.tap(register.findViewById(R.id.login_newuser));
        Activity bind = driver.follow();
        assertTrue(bind instanceof AuthBind);
        fill(bind, R.id.account, "wang@example.com");
        fill(bind, R.id.name, "老王");
        fill(bind, R.id.password1, "pw12");
        fill(bind, R.id.password2, "pw12");
        driver.tap(bind.findViewById(R.id.submit));
        // Registration is a network round trip, so the driver waits up to 5000 ms for the
        // confirmation text before the Store is checked.
        driver.settle(5000);
        assertTrue(driver.text(bind), driver.text(bind).contains("您的名字：老王"));
        Store.User u = driver.server.store.byAct("wang@example.com");
        // The session the app remembered must resolve to the account just created, and user state
        // 1 marks a logged-in user, where the guest state is 0.
        assertEquals(u, driver.server.store.bySession(Remember.getString("sessionId", "")));
        assertEquals(1, G.getUserState());
        driver.okDialog();
        assertTrue(bind.isFinishing());
        // the same account logs in on the program's own login screen
        Activity login = driver.open(intent(LoginActivity.class));
        fill(login, R.id.edit_name, "wang@example.com");
        fill(login, R.id.edit_pass, "pw12");
        driver.tap(login.findViewById(R.id.btn_login));
        driver.follow();
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountMadeInTheProgramLogsInAgainOnTheAccountScreen() throws Exception {
        driver.server.store.addAccount(PHONE, "pw1", "老王");
        programLogin(PHONE, "pw1");
        // Blanking the remembered session makes Account show the saved account as not logged in,
        // while the saved phone number still fills the account field.
        Remember.putString("sessionId", "");  // the session has expired
        Activity account = driver.open(intent(Account.class));
        assertEquals(PHONE, text(account, R.id.account));
        assertEquals("未登录", text(account, R.id.status));
        // Tapping the action button logs in again; the label then turns to the change-password
        // text, and G.UserSession resolves to the same phone account on the server.
        driver.tap(account.findViewById(R.id.action));
        driver.settle(5000);
        assertEquals("已登录", text(account, R.id.status));
        assertEquals("修改密码", text(account, R.id.action));
        assertEquals(PHONE, driver.server.store.bySession(G.UserSession).act);
    }

    @Test
    public void wrongPasswordOnTheOldLoginShowsTheServersReason() throws Exception {
        driver.server.store.addAccount("wang@example.com", "pw12", "老王");
        start();
        Activity register = driver.open(intent(Register.class).putExtra("force", "true"));
        fill(register, R.id.login_account, "wang@example.com");
        // A wrong password must surface the server's own reason text alongside the app's failure
        // text.
        fill(register, R.id.login_password, "nope");
        driver.tap(register.findViewById(R.id.login_action));
        driver.settle(5000);
        String text = driver.text(register);
        assertTrue(text, text.contains("登录失败") && text.contains("帐号或密码错误"));
        assertEquals(0, G.getUserState());  // still the device's guest session
    }

    @Test
    public void findPasswordMailsIt() throws Exception {
        driver.server.store.addAccount("wang@example.com", "pw12", "老王");
        start();
        Activity register = driver.open(intent(Register.class).putExtra("force", "true"));
        fill(register, R.id.login_account, "wang@example.com");
        // The find-password tap asks for confirmation first; after the OK the request goes to the
        // server, which records the mail it would send in OldHomeApi.mails.
        driver.tap(register.findViewById(R.id.login_findpwd));
        driver.okDialog();
        driver.settle(5000);
        assertEquals("密码已经发送，请注意查收邮件!", ShadowToast.getTextOfLatestToast());
        assertEquals("wang@example.com: 您的密码是pw12", OldHomeApi.of(driver.server).mails.get(0));
    }

    @Test
    public void qqLoginEndsInNotInstalled() throws Exception {
        start();
        Activity register = driver.open(intent(Register.class).putExtra("force", "true"));
        ((CheckBox) register.findViewById(R.id.check)).setChecked(true);
        // With no QQ app on the Robolectric device, the login stops at the not-installed message.
        driver.tap(register.findViewById(R.id.login_qq));
        assertTrue(driver.text(register).contains("您未安装该应用！"));
    }

    @Test
    public void paymentShowsTheCoinsAndTheirFlow() throws Exception {
        Store.User u = driver.server.store.addAccount(PHONE, "pw1", "老王");
        // Two flow entries, +50 then -20, leave a balance of 30, shown as "30.00". PayFlow lists
        // each entry with its running balance, so the purchase row ends at 30.00 and the top-up
        // row at 50.00.
        driver.server.store.addCoins(u, 50, "金币充值");
        driver.server.store.addCoins(u, -20, "购买锦囊");
        programLogin(PHONE, "pw1");
        Activity payment = driver.open(intent(Payment.class));
        driver.settle(5000);
        assertEquals("30.00", text(payment, R.id.coin));
        driver.tap(payment.findViewById(R.id.jbls));
        Activity flow = driver.follow();
        assertTrue(flow instanceof PayFlow);
        ListView lv = (ListView) flow.findViewById(R.id.listscroll);
        String text = driver.text(flow);
        assertTrue(text, text.contains("购买锦囊 | -20.00 | 30.00") && text.contains("金币充值 | +50.00 | 50.00"));
        // Only a lower bound is checked on the row count.
        assertTrue(lv.getAdapter().getCount() >= 2);
    }

    @Test
    public void paymentWithTheServerUnreachableSaysSoAndCloses() throws Exception {
        driver.server.store.addAccount(PHONE, "pw1", "老王");
        // Login runs first, against the working server, before the old server address is pointed
        // elsewhere.
        programLogin(PHONE, "pw1");
        // Binding port 0 picks a free local port, and closing the socket right away leaves that
        // port with no listener. The Payment request is therefore refused, and the screen shows
        // its failure text.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        System.setProperty("risk.old.server", "http://127.0.0.1:" + closed.getLocalPort());
        closed.close();
        Activity payment = driver.open(intent(Payment.class));
        // until polls the condition for up to 5000 ms; the screen text serves as the assertion's
        // failure message.
        assertTrue(driver.text(payment), driver.until(() -> driver.text(payment).contains("获取账户数据失败!"), 5000));
        driver.okDialog();
        assertTrue(payment.isFinishing());
    }

    @Test
    public void sharedTextIsPostedAsAWeiboTheProgramLists() throws Exception {
        driver.server.store.addAccount(PHONE, "pw1", "老王");
        programLogin(PHONE, "pw1");
        // An explicit ACTION_SEND intent with type text/plain and EXTRA_TEXT, shaped as the system
        // would deliver a share to ShareReceiver.
        Activity share = driver.open(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setPackage("dalnetro.risk").setClassName("dalnetro.risk", ShareReceiver.class.getName())
                .putExtra(Intent.EXTRA_TEXT, "看好平安银行"));
        // ShareReceiver shows a dialog first. Its share button posts the text, after which the
        // receiver finishes and WeiboApi holds the post under the logged-in user's name.
        driver.tap(driver.dialog().findViewById(R.id.share));
        driver.settle(5000);
        assertTrue(share.isFinishing());
        assertEquals("分享成功，谢谢您的分享!", ShadowToast.getTextOfLatestToast());
        Map<String, Object> post = WeiboApi.of(driver.server).posts.get(0);
        assertEquals("看好平安银行", post.get("text"));
        assertEquals("老王", post.get("uname"));
    }

    @Test
    public void shareWithoutLoginIsRefused() throws Exception {
        // Only the guest session exists here, so ShareReceiver finishes at once with a toast
        // containing "无法分享".
        start();
        Activity share = driver.open(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setClassName("dalnetro.risk", ShareReceiver.class.getName()).putExtra(Intent.EXTRA_TEXT, "x"));
        assertTrue(share.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("无法分享"));
    }

    @Test
    public void weiboWrittenToAUserIsPosted() throws Exception {
        Store.User li = driver.server.store.addAccount("13900000002", "pw2", "小李");
        driver.server.store.addAccount(PHONE, "pw1", "老王");
        programLogin(PHONE, "pw1");
        // The target user's id and name arrive as extras. The text field starts as "@", the name
        // and a space, and the typed text is appended after it.
        Activity write = driver.open(intent(WeiboWrite.class).putExtra("user", li.id).putExtra("uname", "小李"));
        EditText et = (EditText) write.findViewById(R.id.text);
        assertEquals("@小李 ", et.getText().toString());
        et.append("今天怎么看？");
        driver.tap(write.findViewById(R.id.submit));
        driver.settle(5000);
        assertTrue(driver.text(write).contains("微博发布成功!"));
        driver.okDialog();
        assertTrue(write.isFinishing());
        assertEquals("@小李 今天怎么看？", WeiboApi.of(driver.server).posts.get(0).get("text"));
    }

    // ---- helpers

    private Activity start() throws Exception {
        // launch starts the app, and leaveGuide passes the guide screen and returns the activity
        // shown after it.
        driver.launch();
        return driver.leaveGuide();
    }

    /** Logs in on the program's own login screen (its my tab), as a user made in the program would. */
    private void programLogin(String act, String pwd) throws Exception {
        start();
        Activity login = driver.open(intent(LoginActivity.class));
        fill(login, R.id.edit_name, act);
        fill(login, R.id.edit_pass, pwd);
        driver.tap(login.findViewById(R.id.btn_login));
        driver.follow();
        // The latest toast goes into the failure message, so a refused login reports the app's
        // reason.
        assertTrue("login refused: " + ShadowToast.getTextOfLatestToast(), login.isFinishing());
    }

    private static Intent intent(Class<?> cls) {
        // An explicit intent built on the application context, as the system would use to start
        // the activity.
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        // Reads the text currently shown in the TextView with that id; a view of another type
        // there fails the cast.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
