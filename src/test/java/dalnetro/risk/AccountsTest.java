/*
 * Drives the app's account screens end to end under Robolectric against a stub HTTP server. Each
 * test seeds accounts in the server's Store, taps through the screens with an AppDriver, and then
 * checks toasts, the values persisted in Remember, and what the server stored. The private helpers
 * chain navigation: start passes the guide, openLogin and openSetting go through the main screen's
 * my tab, and loginAs combines them. driver.follow yields the screen the app moves to after a tap
 * and driver.back the one it returns to, so helper calls must match the order in which the app
 * actually changes screens.
 */
package dalnetro.risk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import dalnetro.risk.activitys.AboutActivity;
import dalnetro.risk.activitys.BindPhoneActivity;
import dalnetro.risk.activitys.EditPassWordActivity;
import dalnetro.risk.activitys.EditUserInfoActivity;
import dalnetro.risk.activitys.EditUserInfoTwoActivity;
import dalnetro.risk.activitys.ForgotPasswordActivity;
import dalnetro.risk.activitys.HelpCenterActivity;
import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.activitys.MainActivity;
import dalnetro.risk.activitys.RegisterActivity;
import dalnetro.risk.activitys.SettingActivity;
import dalnetro.risk.fragments.MyFragment;
import dalnetro.risk.models.Constans;
import dalnetro.risk.utils.FileUtil;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.jsapi.WebViewActivity;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The Robolectric runner runs the Android code on the JVM with shadowed framework classes, which
 * is what makes shadowOf and ShadowToast usable in these tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Account name ("act") of the main test user; other tests use different numbers so Store
     * lookups by act never hit this account.
     */
    static final String PHONE = "13900000001";
    /**
     * Replaced before every test; the tests reach the stub server (server.store, server.log) and
     * the current activity through it.
     */
    AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // A new driver per test gives each test its own server and store, so accounts, SMS and
        // request logs start empty.
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        // Runs after every test whether it passed or failed, since JUnit calls @After either way.
        driver.stop();
    }

    // ---- LoginActivity

    @Test
    public void logInWithPhoneAndPasswordShowsMeOnMyTab() throws Exception {
        // The bar-separated extra parts in the stored name are what this test expects to surface
        // as the certification text asserted below.
        driver.server.store.addAccount(PHONE, "pw1", "老王|认证|");
        Activity main = loginAs(PHONE, "pw1");
        assertTrue(main instanceof MainActivity);
        // isUser is the flag the tests read to tell a logged-in user from a guest; it must be true
        // right after a successful login.
        assertTrue(Remember.getBoolean("isUser", false));
        String text = driver.text(main);
        assertTrue(text, text.contains("老王") && text.contains("平台认证"));
        driver.tap(mine(main).findViewById(R.id.layout_tab1));
        // The purchases screen is compared by simple class name only; for a logged-in user, tab1
        // of my tab leads there instead of to login.
        assertEquals("MyBuyProductActivity", driver.follow().getClass().getSimpleName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        driver.server.store.addAccount(PHONE, "pw1", "老王");
        Activity login = openLogin(start());
        typeLogin(login, PHONE, "pw2");
        // The toast carries the server's own refusal text, and the login screen stays open with
        // isUser still false.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(Remember.getBoolean("isUser", false));
    }

    @Test
    public void emptyPasswordIsRefusedByTheScreen() throws Exception {
        Activity login = openLogin(start());
        // Login requests are counted in the server log before typing, so the equal count
        // afterwards proves the screen refused the empty password without asking the server.
        long logins = logins();
        typeLogin(login, PHONE, "");
        assertEquals("用户名、密码不允许为空", ShadowToast.getTextOfLatestToast());
        assertEquals(logins, logins());
    }

    @Test
    public void qqAndWeChatLoginEndInNotInstalled() throws Exception {
        Activity login = openLogin(start());
        driver.tap(login.findViewById(R.id.iv_qq));
        // Both third-party login buttons end at the same not-installed toast, because the emulated
        // device has neither app.
        assertEquals("您未安装该应用！", ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts so the next assertion can only pass on a toast from the
        // second tap.
        ShadowToast.reset();
        driver.tap(login.findViewById(R.id.iv_weixin));
        assertEquals("您未安装该应用！", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void switchUserAfterARefusedStartLogsInAsTheOther() throws Exception {
        Store.User wang = driver.server.store.addAccount(PHONE, "pw1", "老王");
        Store.User li = driver.server.store.addAccount("13900000002", "pw2", "小李");
        loginAs(PHONE, "pw1");
        // Changing the password on the server record makes the app's remembered credentials stale,
        // so the automatic login on the next launch is refused.
        wang.pwd = "changedElsewhere";
        driver.launch();
        // The refusal appears as dialog text on the current screen rather than as a toast; its
        // positive button leads to the login screen.
        assertTrue(driver.text(driver.current).contains("密码错误"));
        driver.tap(((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Activity login = driver.follow();
        assertTrue(login instanceof LoginActivity);
        Activity main = typeLogin(login, "13900000002", "pw2");
        assertTrue(main instanceof MainActivity);
        myTab(main);
        // userId must now hold the second user's id, proving the switch replaced the stored
        // identity instead of keeping the refused one.
        assertEquals(li.id, Remember.getString("userId", ""));
        assertTrue(driver.text(main).contains("小李"));
    }

    // ---- RegisterActivity

    @Test
    public void registerWithTheSmsCodeLogsInAsTheNewUser() throws Exception {
        Activity register = openRegister();
        ((EditText) register.findViewById(R.id.edit_phone)).setText("13700000007");
        driver.tap(register.findViewById(R.id.btn_verify_code));
        // Lets the app's code request finish, so the toast, the countdown and the SMS recorded in
        // the store all exist before they are checked.
        driver.settle(3000);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The countdown label must read 110 to 119 seconds, which allows for a few ticks during
        // settle; for example "118秒后重新获取" matches.
        assertTrue(((TextView) register.findViewById(R.id.btn_verify_code)).getText().toString().matches("11\\d秒后重新获取"));
        // The code is read from the SMS the server recorded for this phone, so it is always the
        // code the server expects.
        fill(register, R.id.edit_verify_code, smsNumber("13700000007"));
        fill(register, R.id.edit_nackname, "新股民");
        fill(register, R.id.edit_pass, "secret7");
        driver.tap(register.findViewById(R.id.btn_register));
        driver.follow();
        // Registration moves on to a further screen; going back from it lands on the main screen,
        // now logged in as the new user.
        Activity main = driver.back();
        assertTrue(main instanceof MainActivity);
        Store.User u = driver.server.store.byAct("13700000007");
        // The server created the account under the typed phone, with the typed password stored as
        // given.
        assertEquals("secret7", u.pwd);
        assertEquals(u.id, Remember.getString("userId", ""));
        assertTrue(Remember.getBoolean("isUser", false));
        assertTrue(driver.text(main).contains("新股民"));
    }

    @Test
    public void registerWithAWrongCodeShowsTheServersMessage() throws Exception {
        Activity register = openRegister();
        fill(register, R.id.edit_phone, "13700000007");
        driver.tap(register.findViewById(R.id.btn_verify_code));
        driver.settle(3000);
        String code = smsNumber("13700000007");
        // Picks a six-digit code that surely differs from the one sent: 222222 if the real code is
        // 111111, otherwise 111111.
        fill(register, R.id.edit_verify_code, code.equals("111111") ? "222222" : "111111");
        fill(register, R.id.edit_nackname, "新股民");
        fill(register, R.id.edit_pass, "secret7");
        driver.tap(register.findViewById(R.id.btn_register));
        driver.follow();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        // No account exists for the phone, so a wrong code never creates a user on the server.
        assertNull(driver.server.store.byAct("13700000007"));
    }

    // ---- ForgotPasswordActivity, EditPassWordActivity, BindPhoneActivity

    @Test
    public void forgotPasswordSendsANewOneThatLogsIn() throws Exception {
        driver.server.store.addAccount(PHONE, "forgotten", "老王");
        Activity main = start();
        Activity login = openLogin(main);
        driver.tap(login.findViewById(R.id.tv_forgetpass));
        Activity forgot = driver.follow();
        assertTrue(forgot instanceof ForgotPasswordActivity);
        fill(forgot, R.id.edit_phone, PHONE);
        driver.tap(forgot.findViewById(R.id.btn_verify_code));
        driver.settle(3000);
        fill(forgot, R.id.edit_verify_code, smsNumber(PHONE));
        driver.tap(forgot.findViewById(R.id.btn_register));
        driver.follow();
        // On success the forgot screen finishes and the server texts a new password to the phone.
        assertEquals("新密码已发送到您的手机，注意查收", ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isFinishing());
        // The same phone's latest SMS now holds the new password instead of the verification code,
        // so smsNumber returns the password.
        String pwd = smsNumber(PHONE);
        // Going back from the finished forgot screen returns to the login screen held in login,
        // which the next line reuses.
        assertTrue(driver.back() instanceof LoginActivity);
        typeLogin(login, PHONE, pwd);
        // The login screen finishing is the sign that the new password was accepted.
        assertTrue(login.isFinishing());
        assertTrue(Remember.getBoolean("isUser", false));
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        driver.server.store.addAccount(PHONE, "old1", "老王");
        Activity setting = openSetting(loginAs(PHONE, "old1"));
        driver.tap(setting.findViewById(R.id.layout_tab2));
        Activity edit = driver.follow();
        assertTrue(edit instanceof EditPassWordActivity);
        fill(edit, R.id.edit_old_pass, "old1");
        fill(edit, R.id.edit_new_pass, "new2");
        fill(edit, R.id.edit_pass_again, "new2");
        driver.tap(edit.findViewById(R.id.btn_register));
        driver.follow();
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // The server record itself holds the new password, not only the app's local state.
        assertEquals("new2", driver.server.store.byAct(PHONE).pwd);
        // The next start logs in with the new one, and so does a user who logs out and in again.
        Activity main = driver.launch();
        assertTrue(main instanceof MainActivity);
        // userId matches the account after the relaunch, so the stored credentials were updated
        // along with the server.
        assertEquals(driver.server.store.byAct(PHONE).id, Remember.getString("userId", ""));
        // Logs out and then logs in again from the guest state to check that the new password also
        // works when typed.
        Activity login = openLogin(logOut(openSetting(main)));
        typeLogin(login, PHONE, "new2");
        assertTrue(login.isFinishing());
        assertTrue(Remember.getBoolean("isUser", false));
    }

    @Test
    public void passwordsThatDifferAreRefusedByTheScreen() throws Exception {
        driver.server.store.addAccount(PHONE, "old1", "老王");
        Activity setting = openSetting(loginAs(PHONE, "old1"));
        driver.tap(setting.findViewById(R.id.layout_tab2));
        Activity edit = driver.follow();
        fill(edit, R.id.edit_old_pass, "old1");
        fill(edit, R.id.edit_new_pass, "new2");
        fill(edit, R.id.edit_pass_again, "new3");
        driver.tap(edit.findViewById(R.id.btn_register));
        assertEquals("您两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // The server password stays unchanged, proving the mismatch was refused on the screen
        // without a request.
        assertEquals("old1", driver.server.store.byAct(PHONE).pwd);
    }

    @Test
    public void bindPhoneShowsTheBoundPhoneAndChangesItWithACode() throws Exception {
        driver.server.store.addAccount(PHONE, "pw1", "老王");
        Activity setting = openSetting(loginAs(PHONE, "pw1"));
        driver.tap(setting.findViewById(R.id.layout_tab1));
        Activity bind = driver.follow();
        assertTrue(bind instanceof BindPhoneActivity);
        // The bound phone is masked to its first five and last two digits: 13900000001 is shown as
        // 13900***01.
        assertTrue(driver.text(bind).contains("13900***01"));
        // change_phone shows the entry fields for the new number and its code.
        driver.tap(bind.findViewById(R.id.change_phone));
        fill(bind, R.id.edit_phone, "13600000006");
        driver.tap(bind.findViewById(R.id.btn_verify_code));
        driver.settle(3000);
        fill(bind, R.id.edit_verify_code, smsNumber("13600000006"));
        driver.tap(bind.findViewById(R.id.btn_register));
        driver.follow();
        assertEquals("绑定手机号成功", ShadowToast.getTextOfLatestToast());
        // act in Remember now holds the new phone, which the next launch uses to log in.
        assertEquals("13600000006", Remember.getString("act", ""));
        // A restart logs in with the new phone.
        driver.launch();
        assertTrue(driver.current instanceof MainActivity);
        assertEquals(driver.server.store.byAct("13600000006").id, Remember.getString("userId", ""));
    }

    // ---- MyFragment

    @Test
    public void guestSeesTheLoginEntryOnMyTab() throws Exception {
        Activity main = start();
        myTab(main);
        // The guest name stored in Remember is the one shown on my tab; the "-" default only
        // matters when no name is stored.
        assertTrue(driver.text(main).contains(Remember.getString("userName", "-")));
        assertTrue(Remember.getString("userName", "").startsWith("游客"));
        // For a guest, tab1 of my tab leads to the login screen instead of the purchases screen.
        driver.tap(mine(main).findViewById(R.id.layout_tab1));
        assertTrue(driver.follow() instanceof LoginActivity);
    }

    // ---- EditUserInfoActivity, EditUserInfoTwoActivity

    @Test
    public void changedNameAndTipShowAfterARestart() throws Exception {
        driver.server.store.addAccount(PHONE, "pw1", "老王");
        Activity main = loginAs(PHONE, "pw1");
        driver.tap(mine(main).findViewById(R.id.iv_edit_info));
        Activity info = driver.follow();
        assertTrue(info instanceof EditUserInfoActivity);
        // Each field is edited on its own second screen through editInfo, which returns to the
        // same info screen.
        editInfo(info, R.id.tv_name, R.id.edit_name, "王大户");
        editInfo(info, R.id.tv_tip, R.id.edit_tip, "价值投资");
        assertTrue(driver.text(info).contains("王大户"));
        // The info screen shows the signature with its own label prefix.
        assertTrue(driver.text(info).contains("签名：价值投资"));
        // A relaunch reloads the user from the server, so the new name and signature must have
        // been saved there and not only kept locally.
        main = driver.launch();
        myTab(main);
        String text = driver.text(main);
        // My tab labels the signature differently from the info screen ("签名档:" rather than "签名：").
        assertTrue(text, text.contains("王大户") && text.contains("签名档:价值投资"));
    }

    @Test
    public void pickedAvatarIsUploadedAndServedByIconJsp() throws Exception {
        Store.User me = driver.server.store.addAccount(PHONE, "pw1", "老王");
        Activity main = loginAs(PHONE, "pw1");
        driver.tap(mine(main).findViewById(R.id.iv_edit_info));
        Activity info = driver.follow();
        driver.tap(info.findViewById(R.id.iv_avatar));
        // The avatar dialog's select_picture entry starts a gallery pick for a result, which the
        // shadow records instead of launching.
        driver.tap(driver.dialog().findViewById(R.id.select_picture));
        ShadowActivity shadow = shadowOf(info);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returns a content URI as the gallery would; the app reacts by starting a crop request
        // for a result.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap picked = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        // The crop result carries the bitmap in the "data" extra; a 64×64 red image gives the
        // upload known, non-empty content.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        // The upload runs in the background, so the test polls for up to 10000 ms until the
        // server's user record holds icon bytes.
        assertTrue(driver.until(() -> me.icon != null, 10000));
        // Fetches the avatar through the server's icon.jsp by user id, the same way a client would
        // load it.
        try (InputStream in = new URL(driver.server.url() + "/icon.jsp?id=" + me.id).openStream()) {
            ByteArrayOutputStream served = new ByteArrayOutputStream();
            // Copies the response one byte at a time until read returns -1 at the end of the
            // stream.
            for (int b; (b = in.read()) >= 0; ) served.write(b);
            // The served bytes must equal the uploaded ones exactly.
            assertArrayEquals(me.icon, served.toByteArray());
        }
    }

    // ---- SettingActivity, AboutActivity, HelpCenterActivity, WebViewActivity

    @Test
    public void clearingTheCacheEmptiesTheImageFolder() throws Exception {
        // Places a 300 KB file (307200 bytes) in the image folder, so the settings screen shows a
        // cache size that is not zero.
        File cached = new File(FileUtil.getFilePath(Constans.IMAGE_DIR_NAME), "old.png");
        java.nio.file.Files.write(cached.toPath(), new byte[300 * 1024]);
        Activity setting = openSetting(start());
        assertFalse(driver.text(setting).contains("0MB"));
        driver.tap(setting.findViewById(R.id.layout_tab5));
        // Clearing asks for confirmation first, and only the positive button deletes.
        driver.tap(((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(cached.exists());
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        // The size text is refreshed after clearing and now reads 0MB.
        assertTrue(driver.text(setting).contains("0MB"));
    }

    @Test
    public void versionCheckSaysLatestOrOffersTheNewOne() throws Exception {
        Activity setting = openSetting(start());
        driver.tap(setting.findViewById(R.id.layout_tab9));
        // With no newer version offered, the check ends in a toast rather than a dialog.
        assertEquals("您使用的已经是最新版本!", ShadowToast.getTextOfLatestToast());

        // The server now offers AP.5.0701, which is newer than the app's AP.5.0618 shown by About
        // and the web bridge.
        driver.server.offerVersion("AP.5.0701");
        driver.launch();
        // The start offers it first; later is chosen there.
        assertTrue(driver.text(driver.current).contains("新版本 5.0701"));
        // The negative button postpones the update, and the app goes on to the main screen.
        driver.tap(((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        Activity main = driver.follow();
        setting = openSetting(main);
        driver.tap(setting.findViewById(R.id.layout_tab9));
        assertTrue(driver.text(setting).contains("新版本 5.0701"));
        // Accepting from settings starts the download, and settle returns the install intent the
        // app then sends.
        driver.tap(((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent install = driver.settle(10000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent points at the downloaded package file, which must not be empty.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void versionCheckComparesThePartsAsNumbers() throws Exception {
        // AP.10.0101 is newer than AP.5.0618, though it sorts below it as text.
        start();
        driver.server.offerVersion("AP.10.0101");
        driver.launch();
        assertTrue(driver.text(driver.current).contains("新版本 10.0101"));
        driver.tap(((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        Activity setting = openSetting(driver.follow());
        driver.tap(setting.findViewById(R.id.layout_tab9));
        // The settings check must also count the offer as newer, not only the start-up check.
        assertTrue(driver.text(setting).contains("新版本 10.0101"));
    }

    @Test
    public void logOutReturnsTheAppToAGuest() throws Exception {
        driver.server.store.addAccount(PHONE, "pw1", "老王");
        Activity main = logOut(openSetting(loginAs(PHONE, "pw1")));
        assertTrue(main instanceof MainActivity);
        // The true default makes the assertion fail if the flag is missing, so false must actually
        // be stored.
        assertFalse(Remember.getBoolean("isUser", true));
        // The "x" default separates a cleared account name (empty string) from one never written.
        assertEquals("", Remember.getString("act", "x"));
        String guest = Remember.getString("userName", "");
        assertTrue(guest.startsWith("游客"));
        assertTrue(driver.text(main).contains(guest));
        assertFalse(driver.text(main).contains("老王"));
    }

    @Test
    public void settingsOpenAgainAfterALogOutWhoseGuestLoginFailed() throws Exception {
        driver.server.store.addAccount(PHONE, "pw1", "老王");
        Activity setting = openSetting(loginAs(PHONE, "pw1"));
        // Every later login request fails, including the guest login that logging out starts.
        driver.server.route("/login/login.jsp", q -> StubServer.FAIL);
        driver.tap(setting.findViewById(R.id.layout_tab8));
        driver.tap(((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        driver.settle(3000);
        // userlogin is left empty after the failed guest login.
        assertEquals("", Remember.getString("userlogin", "x"));
        // The test passes only if settings can still be opened from the main screen despite that
        // failure.
        openSetting(driver.back());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() throws Exception {
        Activity setting = openSetting(start());
        driver.tap(setting.findViewById(R.id.layout_tab7));
        Activity about = driver.follow();
        assertTrue(about instanceof AboutActivity);
        // About shows the app's version after its name.
        assertTrue(driver.text(about).contains("股票高手：5.0618"));
        driver.tap(about.findViewById(R.id.tv_xieyi));
        Activity web = driver.follow();
        assertTrue(driver.text(web).contains("用户协议"));
        // The agreement is loaded from the server's user.html page.
        assertEquals(driver.server.url() + "/user.html", shadowOf(webView(web)).getLastLoadedUrl());
    }

    @Test
    public void advisorApplicationOpensItsPage() throws Exception {
        Activity setting = openSetting(start());
        driver.tap(setting.findViewById(R.id.layout_tab4));
        Activity web = driver.follow();
        assertTrue(driver.text(web).contains("申请投顾认证"));
        // The advisor application opens a page on an external host, not on the stub server.
        assertEquals("http://www.advisor-portal.example/h5/apply_page.html", shadowOf(webView(web)).getLastLoadedUrl());
    }

    @Test
    public void helpCenterListsTheTopicsAndOpensOne() throws Exception {
        Activity main = start();
        myTab(main);
        driver.tap(mine(main).findViewById(R.id.layout_tab6));
        Activity help = driver.follow();
        assertTrue(help instanceof HelpCenterActivity);
        String text = driver.text(help);
        // The help list shows topics about accounts, password recovery and coins.
        assertTrue(text, text.contains("账号") && text.contains("找回密码") && text.contains("金币"));
        View row = withText(help.getWindow().getDecorView(), "找回密码");
        while (row.getId() != R.id.layout_item) row = (View) row.getParent();
        driver.tap(row);
        Activity web = driver.follow();
        assertTrue(web instanceof WebViewActivity);
        assertTrue(driver.text(web).contains("找回密码"));
        assertEquals(driver.server.url() + "/help/password.html", shadowOf(webView(web)).getLastLoadedUrl());
    }

    @Test
    public void webPageBridgeHandsTheSessionOnlyToOwnPages() throws Exception {
        driver.server.store.addAccount(PHONE, "pw1", "老王");
        loginAs(PHONE, "pw1");
        Activity web = openWeb("http://m.sample-host.example/act/index.html");
        // luckyrisk is the name under which the web page's scripts reach the bridge object.
        Object bridge = shadowOf(webView(web)).getJavascriptInterface("luckyrisk");
        // getSession answers by loading a javascript: URL that calls the named callback with the
        // stored session id.
        assertEquals("javascript:cb('" + Remember.getString("sessionId", "") + "')", js(web, bridge, "getSession", "cb"));
        assertTrue(js(web, bridge, "getUser", "u").contains("\"name\":\"老王\""));
        assertEquals("javascript:v('AP.5.0618')", js(web, bridge, "getVersion", "v"));
        // Sharing goes through the bridge and ends in a not-installed toast, since the device has
        // no such app.
        js(web, bridge, "shareToWX", "{\"type\":\"1\",\"text\":\"看看\",\"url\":\"http://m.sample-host.example/\"}");
        assertEquals("未检测到微信，请先安装！", ShadowToast.getTextOfLatestToast());

        // A page from the stub server's own address is not one the bridge gives the session to, so
        // its callback receives an empty string.
        Activity other = openWeb(driver.server.url() + "/user.html");
        bridge = shadowOf(webView(other)).getJavascriptInterface("luckyrisk");
        assertEquals("javascript:cb('')", js(other, bridge, "getSession", "cb"));
    }

    // ---- helpers

    /** A fresh install started through the guide: the main screen. */
    private Activity start() throws Exception {
        driver.launch();
        // leaveGuide moves past the first-run guide and returns the main screen.
        return driver.leaveGuide();
    }

    /** The main screen's fifth tab (my tab): MyFragment's own rows use the same ids, so look in the tab bar. */
    private void myTab(Activity main) {
        driver.tap(main.findViewById(R.id.layout_bottom).findViewById(R.id.layout_tab5));
    }

    private View mine(Activity main) {
        // Several tab fragments can be attached at once, so only the visible MyFragment counts.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment && f.isVisible()) return f.getView();
        }
        // Fails the test instead of returning null when my tab is not showing.
        throw new AssertionError("my tab not shown");
    }

    /** My tab, then its header (a guest's way to log in). */
    private Activity openLogin(Activity main) throws Exception {
        myTab(main);
        // For a guest, the header of my tab is the entry to the login screen.
        driver.tap(mine(main).findViewById(R.id.layout_head));
        Activity login = driver.follow();
        // The message names the activity actually reached, which helps when the app went somewhere
        // else.
        assertTrue("no login screen: " + login, login instanceof LoginActivity);
        return login;
    }

    /** Types and taps log in; the screen the app then rests on. */
    private Activity typeLogin(Activity login, String act, String pwd) throws Exception {
        fill(login, R.id.edit_name, act);
        fill(login, R.id.edit_pass, pwd);
        driver.tap(login.findViewById(R.id.btn_login));
        return driver.follow();
    }

    /** From a fresh install to the main screen, logged in through my tab. */
    private Activity loginAs(String act, String pwd) throws Exception {
        Activity login = openLogin(start());
        typeLogin(login, act, pwd);
        // The message includes the latest toast, so a refused login reports the server's reason.
        assertTrue("login refused: " + ShadowToast.getTextOfLatestToast(), login.isFinishing());
        // After a successful login the login screen finishes, and going back lands on the main
        // screen.
        Activity main = driver.back();
        // Callers get the main screen with my tab already selected.
        myTab(main);
        return main;
    }

    private Activity openRegister() throws Exception {
        Activity login = openLogin(start());
        driver.tap(login.findViewById(R.id.iv_register));
        Activity register = driver.follow();
        assertTrue(register instanceof RegisterActivity);
        return register;
    }

    private Activity openSetting(Activity main) throws Exception {
        myTab(main);
        // In my tab, layout_tab8 opens settings; in settings the same id is the log-out row.
        driver.tap(mine(main).findViewById(R.id.layout_tab8));
        Activity setting = driver.follow();
        assertTrue(setting instanceof SettingActivity);
        return setting;
    }

    /** Settings' log out, confirmed; back on the main screen's my tab. */
    private Activity logOut(Activity setting) throws Exception {
        // This layout_tab8 is the log-out row of settings, not the my-tab row that opened
        // settings.
        driver.tap(setting.findViewById(R.id.layout_tab8));
        driver.tap(((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Lets the app act on the confirmed log-out before the screens are checked.
        driver.follow();
        assertTrue(setting.isFinishing());
        Activity main = driver.back();
        myTab(main);
        return main;
    }

    private void editInfo(Activity info, int field, int edit, String value) throws Exception {
        driver.tap(info.findViewById(field));
        Activity two = driver.follow();
        assertTrue(two instanceof EditUserInfoTwoActivity);
        fill(two, edit, value);
        driver.tap(two.findViewById(R.id.btn_save));
        driver.follow();
        assertTrue(two.isFinishing());
        // Going back must return to the same info instance (compared with ==), not to a new one.
        assertTrue(driver.back() == info);
    }

    private Activity openWeb(String url) throws Exception {
        // Opens the web screen directly with the url and title extras, started from whatever
        // screen is current.
        Intent intent = new Intent(driver.current, WebViewActivity.class).putExtra("url", url).putExtra("title", "活动");
        return driver.open(intent);
    }

    /** Calls the page's bridge as its script would; the answer is the script the app loads back. */
    private String js(Activity web, Object bridge, String method, String arg) throws Exception {
        // Every bridge method called here takes one String: a callback name or a JSON text.
        Method m = bridge.getClass().getMethod(method, String.class);
        m.invoke(bridge, arg);
        // Runs the main looper so the callback the bridge posts is loaded before the last URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView(web)).getLastLoadedUrl();
    }

    private static WebView webView(Activity web) {
        // Reads the WebView out of the page's WebPage view through its mWebView field.
        return ((dalnetro.risk.utils.jsapi.WebPage) web.findViewById(R.id.webpage)).mWebView;
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The number in the last SMS the stand-in "sent" to the phone (a code or a new password). */
    private String smsNumber(String phone) {
        // The store keeps SMS by phone number, and a later SMS to the same phone replaces the
        // earlier one.
        String sms = driver.server.store.sms.get(phone);
        assertNotNull("no SMS to " + phone, sms);
        // Takes the first run of six digits in the message; the assertion below shows the whole
        // SMS if none is found.
        Matcher m = Pattern.compile("\\d{6}").matcher(sms);
        assertTrue(sms, m.find());
        return m.group();
    }

    private long logins() {
        // Streams under the log's own lock, so requests recorded at the same time cannot disturb
        // the count.
        synchronized (driver.server.log) {
            return driver.server.log.stream().filter(l -> l.contains("/login/login.jsp")).count();
        }
    }

    private static View withText(View v, String text) {
        // Searches depth first and returns the first shown TextView whose text matches exactly, or
        // null.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
