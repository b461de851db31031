package dalnetro.risk;

import static dalnetro.risk.AppDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import dalnetro.risk.Broadcast.AppWidget;
import dalnetro.risk.activitys.MainActivity;
import dalnetro.risk.activitys.MessageDetailActivity;
import dalnetro.risk.activitys.StockDetailActivity;
import dalnetro.risk.models.MessageDAO;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.utils.jsapi.WebViewActivity;
import stubserver.MessageServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    AppDriver driver;
    Context app = RuntimeEnvironment.getApplication();
    /** The app's user (the guest a new install logs in as) and another user who writes to it. */
    Store.User me, wang;

    @Before
    public void setUp() throws Exception {
        // As in a new process: no messages held (Robolectric keeps the app's static fields from test to test).
        BaseApp.UserClient.MyMessage.setUser(app, "none");
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Done when: what the user types to customer service reaches it, and its reply shows in the open chat. */
    @Test
    public void chatWithCustomerServiceBothWays() throws Exception {
        start();
        Peer service = new Peer(driver.server.store.byAct("1000002"));
        Activity chat = openServiceChat();
        ((EditText) chat.findViewById(R.id.edit_view)).setText("你好, 我的\"自选股\"不刷新");
        driver.tap(chat.findViewById(R.id.btn_send));
        String[] got = service.read();
        assertEquals("message", got[0]);
        assertEquals(me.id, got[2]);
        assertEquals(me.name, got[3]);
        // Quotes typed in the text arrive escaped inside the JSON body.
        assertEquals("{\"text\":\"你好, 我的\\\"自选股\\\"不刷新\"}", got[5]);
        driver.settle(3000);
        // The box is checked after a wait, since it empties only once sending is done.
        assertEquals("", ((EditText) chat.findViewById(R.id.edit_view)).getText().toString());

        // "res":0 in the server's answer means the message was accepted.
        assertTrue(send(driver.server.store.byAct("1000002"), me.id, "请先下拉刷新").contains("\"res\":0"));
        assertTrue(driver.until(() -> driver.text(chat).contains("请先下拉刷新"), 10000));
        // Both lines show once, and the open chat has nothing unread.
        String shown = driver.text(chat);
        // The same first and last position means the sent line is shown at most once, not again
        // when it comes back from the server.
        assertEquals(shown.indexOf("不刷新"), shown.lastIndexOf("不刷新"));
        // An open chat marks what it receives as read.
        assertEquals(0, BaseApp.UserClient.MyMessage.getUnreadCount("1000002"));
    }

    /** Done when: another user's message arrives, shows in the message tab with its unread count and a notification. */
    @Test
    public void messageFromAnotherUserShowsInTheMessageTab() throws Exception {
        start();
        send(wang, me.id, "在吗?");
        // The tab's badge (event 16386) counts it.
        assertTrue(driver.until(() -> shownText(R.id.tv_number).equals("1"), 10000));
        driver.tap(shown(driver.current.getWindow().getDecorView(), R.id.layout_tab4));
        String shown = driver.text(driver.current);
        assertTrue(shown, shown.contains("老王") && shown.contains("在吗?"));
        ListView list = (ListView) shown(driver.current.getWindow().getDecorView(), R.id.my_listView);
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());
        assertNotNull(notification(wang.id));
    }

    @Test
    public void messageWhileTheChatIsClosedRaisesANotificationThatOpensTheApp() throws Exception {
        start();
        send(wang, me.id, "晚上一起看盘");
        assertTrue(driver.until(() -> notification(wang.id) != null, 10000));
        Notification n = notification(wang.id);
        assertEquals("老王", shadowOf(n).getContentTitle().toString());
        assertEquals("晚上一起看盘", shadowOf(n).getContentText().toString());
        assertEquals("android.resource://dalnetro.risk/2131165184", n.sound.toString());
        // Tapping it: NotificationReceiver opens the main screen with the message.
        n.contentIntent.send();
        Activity main = driver.follow();
        assertTrue(main instanceof MainActivity);
        Bundle b = main.getIntent().getBundleExtra("launchBundle");
        assertTrue(b.getBoolean("message"));
        assertEquals(wang.id, b.getStringArray("msg")[2]);
    }

    /** MessageClient keeps the backlog in MessageDAO; after a reconnect the server sends only what is newer. */
    @Test
    public void offlineMessagesArriveWhenTheServiceIsBackAndAreNotSentTwice() throws Exception {
        start();
        // With the service stopped and the client closed, the next two messages are left on the
        // server.
        driver.stopServices();
        BaseApp.UserClient.close();
        send(wang, me.id, "第一条");
        send(wang, me.id, "第二条");
        // A system event (the network coming back) restarts the service, which connects again.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertTrue(driver.until(() -> BaseApp.UserClient.MyMessage.getUnreadCount(wang.id) == 2, 10000));
        // The restart must not leave a second service running.
        assertEquals(1, driver.services.size());
        BaseApp.UserClient.close();
        send(wang, me.id, "第三条");
        assertTrue(driver.until(() -> BaseApp.UserClient.MyMessage.getUnreadCount(wang.id) == 3, 10000));
        assertEquals(3, conversation(wang.id).List.size());
        String last = driver.server.messages.log.get(driver.server.messages.log.size() - 1);
        // The client's newest start line must not carry the " 0 1" a fresh connection sends (399),
        // so the server sends only messages newer than the ones already held.
        assertTrue(last, last.startsWith("- start " + me.id + " ") && !last.contains(" 0 1"));
        // They are kept in SQLite: switching to another user and back (as logging out and in does) loads them again.
        BaseApp.UserClient.MyMessage.setUser(app, wang.id);
        // Under the other user's id, that user has no conversation with themselves.
        assertEquals(null, conversation(wang.id));
        BaseApp.UserClient.MyMessage.setUser(app, me.id);
        assertEquals(3, conversation(wang.id).List.size());
        assertEquals(3, conversation(wang.id).Unread);
    }

    @Test
    public void deleteAConversationAndClearTheList() throws Exception {
        start();
        send(wang, me.id, "删了吧");
        assertTrue(driver.until(() -> conversation(wang.id) != null, 10000));
        driver.tap(shown(driver.current.getWindow().getDecorView(), R.id.layout_tab4));
        ListView list = (ListView) shown(driver.current.getWindow().getDecorView(), R.id.my_listView);
        // The row must be laid out before it can be swiped.
        assertTrue(driver.until(() -> list.getChildCount() == 1, 5000));
        swipeLeft(list.getChildAt(0));
        driver.tap(textView(list, "删除"));
        // Deleting takes effect at once, so there is no wait before checking.
        assertEquals(null, conversation(wang.id));
        assertFalse(driver.text(driver.current).contains("删了吧"));

        send(wang, me.id, "又来了");
        assertTrue(driver.until(() -> driver.text(driver.current).contains("又来了"), 10000));
        // Logging out posts 4115: the list empties.
        EventBusUtils.getInstance().postEventBus(4115, null, "");
        assertTrue(driver.until(() -> list.getAdapter().getCount() == 0, 5000));
    }

    /** A new start gets the user's own sent message back as `sendto`; the chat keeps it once (it holds the server's time). */
    @Test
    public void ownMessageComesBackOnceAfterANewStart() throws Exception {
        start();
        Activity chat = openServiceChat();
        ((EditText) chat.findViewById(R.id.edit_view)).setText("第一句");
        driver.tap(chat.findViewById(R.id.btn_send));
        assertTrue(driver.until(() -> driver.server.messages.inbox("1000002").size() == 1, 5000));
        driver.settle(2000);
        // As after a restart of the app: the messages are read back from SQLite and the client connects anew.
        BaseApp.UserClient.MyMessage.setUser(app, "none");
        BaseApp.UserClient.MyMessage.setUser(app, me.id);
        BaseApp.UserClient.close();
        assertTrue(driver.until(() -> driver.server.messages.log.size() == 2, 10000));
        // This only waits 1.5 s, ignoring the result, so a second copy of the message would have
        // time to arrive before the count.
        driver.until(() -> false, 1500);
        assertEquals(1, conversation("1000002").List.size());
    }

    @Test
    public void sendAFace() throws Exception {
        start();
        Peer service = new Peer(driver.server.store.byAct("1000002"));
        Activity chat = openServiceChat();
        driver.tap(chat.findViewById(R.id.iv_emoji));
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(chat.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The face popup is the newest window. The face tagged 3 types "{:3}" (213), and that code
        // is what gets sent.
        ImageView face = findTagged(windows.get(windows.size() - 1), 3);
        long t = SystemClock.uptimeMillis();
        face.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        face.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        EditText edit = (EditText) chat.findViewById(R.id.edit_view);
        assertEquals("{:3}", edit.getText().toString());
        driver.tap(chat.findViewById(R.id.btn_send));
        assertEquals("{\"text\":\"{:3}\"}", service.read()[5]);
        // The chat shows it as the face's picture.
        TextView mine = textView((ViewGroup) chat.findViewById(R.id.my_listView), "\uFFFC");
        assertEquals(1, ((Spanned) mine.getText()).getSpans(0, 1, ImageSpan.class).length);
    }

    /** The types MessageParser knows show as their cards, their links open their screens; an unknown type says so. */
    @Test
    public void tradeNoticesLinksAndUnknownTypes() throws Exception {
        start();
        MessageServer m = driver.server.messages;
        m.send("1000001", "交易提示★", me.id, me.name, -13, "{\"stock\":\"11600000\",\"name\":\"浦发银行\",\"dir\":1,"
                + "\"price\":7.95,\"amount\":200,\"hold\":200,\"cost\":7.97}");
        // System messages come from the sender "", so they collect in the conversation keyed by
        // "".
        m.send("", "系统消息★", me.id, me.name, 1, "[{\"title\":\"新功能上线\",\"img\":\"" + driver.server.url()
                + "/ad.png\",\"url\":\"" + driver.server.url() + "/user.html\"}]");
        m.send("", "系统消息★", me.id, me.name, 99, "{}");
        // The tab is opened only after the two system messages and the fill have all arrived.
        assertTrue(driver.until(() -> conversation("") != null && conversation("").List.size() == 2
                && conversation("1000001") != null, 10000));
        // The message tab's lines: the fill's summary, and for the newest system message, of a type this version
        // doesn't know, a word saying so.
        driver.tap(shown(driver.current.getWindow().getDecorView(), R.id.layout_tab4));
        assertTrue(driver.until(() -> driver.text(driver.current).contains("委托成交")
                && driver.text(driver.current).contains("不认识的消息类型"), 5000));

        Activity trade = openChat("1000001", "交易提示★");
        String shown = driver.text(trade);
        assertTrue(shown, shown.contains("委托成功") && shown.contains("成交价") && shown.contains("7.97"));
        // The card shows the stock's code as "600000", without the first two digits of the
        // "11600000" that was sent.
        TextView stock = textView((ViewGroup) trade.findViewById(R.id.my_listView), "浦发银行 600000");
        ((Spanned) stock.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(stock);
        assertEquals(StockDetailActivity.class.getName(), driver.settle(3000).getComponent().getClassName());

        Activity system = openChat("", "系统消息★");
        assertTrue(driver.text(system).contains("新功能上线"));
        driver.tap(textView((ViewGroup) system.findViewById(R.id.my_listView), "新功能上线"));
        Intent web = driver.settle(3000);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(driver.server.url() + "/user.html", web.getStringExtra("url"));
    }

    /** A pre-order notice whose result is 0 reads as a success, in the message tab and on its card in the chat. */
    @Test
    public void preOrderWithResultZeroShowsAsSucceeded() throws Exception {
        start();
        driver.server.messages.send("1000001", "交易提示★", me.id, me.name, -12, "{\"stock\":\"11600000\",\"name\":\"浦发银行\","
                + "\"dir\":1,\"price\":7.90,\"amount\":200,\"result\":0}");
        assertTrue(driver.until(() -> conversation("1000001") != null, 10000));
        driver.tap(shown(driver.current.getWindow().getDecorView(), R.id.layout_tab4));
        assertTrue(driver.until(() -> driver.text(driver.current).contains("预委托"), 5000));
        assertTrue(driver.text(driver.current), driver.text(driver.current).contains("预委托成功"));
        String shown = driver.text(openChat("1000001", "交易提示★"));
        assertTrue(shown, shown.contains("预委托成功") && !shown.contains("预委托失败"));
    }

    /** Framing: quoted tokens with spaces and quotes, a frame split across reads, a frame that doesn't parse. */
    @Test
    public void framesSplitAcrossReadsAndBrokenFrames() throws Exception {
        start();
        MessageServer m = driver.server.messages;
        // Field order, as the server sends it: command, time, sender id, sender name, type ("0"
        // for chat), JSON body. The same order is read at 88–92 and in the notification's "msg"
        // (134).
        byte[] frame = MessageServer.encode("message", String.valueOf(System.currentTimeMillis()), "1000123",
                "Old \"Li\" 李", "0", "{\"text\":\"半 条\"}");
        // The frame is cut at byte 20 and the two parts are written a second apart, so the client
        // must keep the first part until the rest arrives.
        m.writeInParts(me.id, 1000, java.util.Arrays.copyOfRange(frame, 0, 20),
                java.util.Arrays.copyOfRange(frame, 20, frame.length));
        assertTrue(driver.until(() -> conversation("1000123") != null, 5000));
        assertEquals("Old \"Li\" 李", conversation("1000123").Name);
        assertEquals("{\"text\":\"半 条\"}", conversation("1000123").List.get(0).Body);
        // A closing quote not followed by a space: the client drops the connection and connects again.
        m.writeInParts(me.id, 0, "message \"1\"2\0".getBytes(StandardCharsets.UTF_8));
        assertTrue(driver.until(() -> m.connections(me.id) == 0, 5000));
        send(wang, me.id, "重连后");
        // The longer wait gives the client time to connect again after dropping the connection.
        assertTrue(driver.until(() -> conversation(wang.id) != null, 15000));
    }

    @Test
    public void theWidgetShowsTheWatchListsPrices() throws Exception {
        start();
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(AppWidget.class, R.layout.widget);
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        // The default watch list is the two indices; the service shows each in turn.
        assertTrue(driver.until(() -> text(widget, R.id.wg_code).startsWith("上证指数")
                && text(widget, R.id.wg_price).contains("3068.55"), 15000));
        assertTrue(text(widget, R.id.wg_rate).contains("0.60%"));
        // The widget shows one index at a time, so the second one appears on a later turn.
        assertTrue(driver.until(() -> text(widget, R.id.wg_code).startsWith("深证成指"), 10000));
    }

    // ---- helpers ----

    /** A new install: through the guide to the main screen, logged in as its guest, connected to the message server. */
    private void start() throws Exception {
        driver.launch();
        driver.leaveGuide();
        // The guest's id is whatever the app stored under "userId" on its first login.
        me = driver.server.store.byId(Remember.getString("userId", ""));
        wang = driver.server.store.addAccount("13900000002", "pw", "老王");
        // Messages sent later must go to a live connection, so this waits until the client has
        // connected.
        assertTrue(driver.until(() -> driver.server.messages.connections(me.id) > 0, 10000));
    }

    private Activity openServiceChat() throws Exception {
        driver.tap(shown(driver.current.getWindow().getDecorView(), R.id.layout_tab4));
        driver.tap(shown(driver.current.getWindow().getDecorView(), R.id.tv_save));
        Activity chat = driver.follow();
        assertTrue(chat instanceof MessageDetailActivity);
        return chat;
    }

    private Activity openChat(String user, String name) throws Exception {
        return driver.open(new Intent(app, MessageDetailActivity.class).putExtra("User", user).putExtra("Name", name));
    }

    /** Sends a chat message as from would (24677, the request the app sends). */
    private String send(Store.User from, String to, String text) throws Exception {
        // Each call opens a new session for the sender.
        String q = "cmd=send&ss=" + enc(driver.server.store.newSession(from)) + "&to=" + enc(to) + "&text=" + enc(text);
        HttpURLConnection c = (HttpURLConnection) new URL(driver.server.url() + "/user/message.jsp?" + q).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static MessageDAO.MessageUser conversation(String user) {
        // This loops over a copy, so the list may change while it runs without a
        // ConcurrentModificationException.
        for (MessageDAO.MessageUser mu : new ArrayList<>(MessageDAO.MessageList)) {
            if (mu.User.equals(user)) return mu;
        }
        return null;
    }

    private Notification notification(String user) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are keyed by the sender's id as an int, so this only works for numeric
        // ids; "" or a non-number throws NumberFormatException.
        return shadowOf(nm).getNotification(Integer.parseInt(user));
    }

    private String shownText(int id) {
        View v = shown(driver.current.getWindow().getDecorView(), id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown TextView whose text contains s. */
    private static TextView textView(ViewGroup g, String s) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            // Hidden views are skipped, so the delete button is found only once the swipe has
            // revealed it.
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(s)) return (TextView) v;
            if (v instanceof ViewGroup) {
                TextView t = textView((ViewGroup) v, s);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static ImageView findTagged(View v, int tag) {
        if (v instanceof ImageView && Integer.valueOf(tag).equals(v.getTag())) return (ImageView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView found = findTagged(((ViewGroup) v).getChildAt(i), tag);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger swiping the row to the left. */
    private void swipeLeft(View row) {
        ListView list = (ListView) row.getParent();
        // The swipe starts 10 px inside the row's right edge at mid-height, then moves 200 px and
        // 300 px left in 50 ms steps.
        int[] at = {row.getLeft() + row.getWidth() - 10, row.getTop() + row.getHeight() / 2};
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at[0] - 200, at[1], 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0] - 300, at[1], 0));
        // Running the main looper's queued work lets the revealed delete button show before it is
        // looked for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Another user's connection to the message server, as another phone's MessageClient makes it. */
    private final class Peer {
        final InputStream in;

        Peer(Store.User u) throws Exception {
            Socket socket = new Socket("127.0.0.1", driver.server.messages.port());
            // With the 10-second timeout, a frame that never comes fails the read instead of
            // hanging the test.
            socket.setSoTimeout(10000);
            in = socket.getInputStream();
            // This is the same start frame a client sends: user id, a fresh session, then "0" and
            // "1". The server must answer with "0" as the reply's second field before any messages
            // are read.
            socket.getOutputStream().write(MessageServer.encode("start", u.id, driver.server.store.newSession(u), "0", "1"));
            assertEquals("0", read()[1]);
        }

        String[] read() throws Exception {
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            // Frames end with a 0 byte, so this reads one byte at a time up to it and leaves the
            // next frame in the stream; -1 means the server closed the socket, and throwing stops
            // an endless loop.
            for (int b; (b = in.read()) != 0; ) {
                if (b < 0) throw new EOFException();
                f.write(b);
            }
            return MessageServer.decode(f.toByteArray());
        }
    }
}
