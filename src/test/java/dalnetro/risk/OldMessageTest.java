/*
 * Tests the older friend and follow screens by acting as two users. The logged-in user works on
 * the app, while a second user's requests go straight to the stub server through call(). setUp
 * creates both accounts and points the proxy and "risk.old.server" properties at the driver's
 * server; tearDown clears them. Fragment screens are shown by host(), which also makes them the
 * driver's current screen so that driver.text reads them.
 */
package dalnetro.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dalnetro.risk.home.Register;
import dalnetro.risk.message.Favor;
import dalnetro.risk.message.Friend;
import dalnetro.risk.message.FriendApply;
import dalnetro.risk.message.FriendSearch;
import dalnetro.risk.user.User;
import stubserver.ExpertsApi;
import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** The older message/ screens: friends, friend requests, user search, the users I follow. */
@RunWith(RobolectricTestRunner.class)
public class OldMessageTest {
    AppDriver driver;
    /**
     * Both accounts are made fresh in setUp: me logs in on the app, and li acts only through
     * call().
     */
    Store.User me, li;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", driver.server.url().replaceAll(".*:", ""));
        System.setProperty("risk.old.server", driver.server.url());  // https hosts too (tools.HTTP)
        me = driver.server.store.addAccount("me@example.com", "pw12", "老王");
        li = driver.server.store.addAccount("li@example.com", "pw34", "小李");
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("risk.old.server");
        driver.stop();
    }

    @Test
    public void friendRequestIsAcceptedAndBothAreFriends() throws Exception {
        // 小李, on his phone, asks to be my friend
        call(li, "/stockrisk/friend.jsp?action=add&user=" + me.id + "&tip=" + enc("我是小李"));
        oldLogin();
        Activity apply = driver.open(intent(FriendApply.class));
        // The request sent before login shows in FriendApply as the name and the tip, separated by
        // " | ".
        assertTrue(driver.text(apply), driver.text(apply).contains("小李 | 我是小李"));
        ListView lv = (ListView) apply.findViewById(R.id.listview);
        // A long click on the first row opens a list dialog, and item 0 accepts the request.
        // Accepting must add one friend locally and put me in li's friend list, as the server
        // returns it when li logs in.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        selectItem(0);   // 添加
        driver.settle(3000);
        assertEquals(1, G.UserFriend.size());
        assertTrue(call(li, "/stockrisk/login.jsp?account=li@example.com&password=pw34").contains("\"friend\":[{\"id\":\"" + me.id));
        host(new Friend());
        // driver.current is the host set by host(), so this text is the Friend fragment's, with no
        // pending requests left.
        String text = driver.text(driver.current);
        assertTrue(text, text.contains("新的朋友 (0)") && text.contains("小李"));
    }

    @Test
    public void searchFindsAUserAndOpensTheirPage() throws Exception {
        oldLogin();
        Activity search = driver.open(intent(FriendSearch.class));
        ((EditText) search.findViewById(R.id.name)).setText("小李");
        driver.tap(search.findViewById(R.id.query));
        driver.settle(3000);
        ListView lv = (ListView) search.findViewById(R.id.listview);
        // Exactly one match for the name; clicking it opens the User screen.
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertTrue(driver.follow() instanceof User);
    }

    @Test
    public void favorListsTheUsersIFollow() throws Exception {
        call(me, "/stockrisk/friend.jsp?action=attention&type=1&user=" + li.id);
        // The attention call with type=1 makes me follow li on the server; this is checked before
        // the app is involved.
        assertEquals(Collections.singletonList(li.id), ExpertsApi.attention(driver.server, me.id));
        oldLogin();
        Favor favor = (Favor) host(new Favor());
        // refresh is called by hand after hosting, and the list is read once the request settles.
        favor.refresh();
        driver.settle(3000);
        String text = driver.text(driver.current);
        assertTrue(text, text.contains("小李"));
    }

    // ---- helpers

    /** Logs in on the older login screen with my e-mail account. */
    private void oldLogin() throws Exception {
        driver.launch();
        driver.leaveGuide();
        Activity register = driver.open(intent(Register.class).putExtra("force", "true"));
        ((EditText) register.findViewById(R.id.login_account)).setText("me@example.com");
        ((EditText) register.findViewById(R.id.login_password)).setText("pw12");
        driver.tap(register.findViewById(R.id.login_action));
        // The old login is asynchronous; state 1 after waiting means it went through.
        driver.settle(5000);
        assertEquals(1, G.getUserState());
    }

    /** The older main screen's message page hosted these fragments: a plain host shows one the same way. */
    private Fragment host(Fragment f) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, and idling the main looper then runs the work
        // it posted while starting.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        driver.current = host;
        return f;
    }

    private void selectItem(int which) {
        // Takes the latest dialog as an AlertDialog with an item list; which serves as both the
        // position and the id in the click.
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = d.getListView();
        items.performItemClick(items.getChildAt(which), which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A request of another user's phone to the stand-in. */
    private String call(Store.User u, String pathAndQuery) throws Exception {
        // Each call opens a new server session for the user and appends it as a further query
        // parameter, so pathAndQuery must already contain a '?'.
        String url = driver.server.url() + pathAndQuery + "&session=" + driver.server.store.newSession(u);
        try (InputStream in = new URL(url).openStream()) {
            // The whole response body is read as UTF-8 text, so tests can search the JSON it
            // holds.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static String enc(String s) throws Exception {
        return java.net.URLEncoder.encode(s, "UTF-8");
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }
}
