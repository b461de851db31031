/*
 * Robolectric tests that drive the app's Q&A screens as a user would, through AppDriver and the
 * server it holds. Each test seeds accounts and posts in driver.server, launches the app, moves
 * through screens with taps and gestures, and then checks two things: the text of list rows, and
 * the posts, likes and request log the server recorded. The helpers at the end turn gestures into
 * MotionEvents and run the main looper. pull also draws frames so the refresh spinner can finish,
 * and rows flattens each list row into "a | b | c" text. setUp and tearDown turn real view
 * animations on and off around each test.
 */
package dalnetro.risk;

import static dalnetro.risk.AppDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.activitys.MyQaActivity;
import dalnetro.risk.activitys.QaDetailActivity;
import dalnetro.risk.activitys.QuestionsActivity;
import dalnetro.risk.activitys.UserDeatilsActivity;
import dalnetro.risk.fragments.QaFragment;
import dalnetro.risk.utils.Remember;
import stubserver.QaApi;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class QaTest {
    /**
     * A new driver is made for each test, and the watcher reads its transcript, so a failure
     * prints only the screens of the failing test.
     */
    AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // View animations run as the views are drawn (the pull-to-refresh spinner reports its end so).
        ShadowView.setUseRealViewAnimations(true);
    }

    /** On a failure, prints the screens passed. */
    @Rule
    public TestWatcher watcher = new TestWatcher() {
        @Override
        protected void failed(Throwable e, Description d) {
            for (String line : driver.transcript) System.out.println("SCREEN " + line);
        }
    };

    @After
    public void tearDown() {
        // The animation switch is a static setting, so it is turned off again here to keep it from
        // carrying into later tests.
        ShadowView.setUseRealViewAnimations(false);
        driver.stop();
    }

    @Test
    public void aQuestionOfOneUserGetsAnotherUsersAnswerAndALikeCountsOnce() throws Exception {
        driver.server.store.addAccount("13900000001", "pw1", "提问者");
        driver.server.store.addAccount("13900000002", "pw2", "高手");
        driver.launch();
        driver.leaveGuide();
        qaTab();
        // Nobody is logged in yet, so this first tap on the ask icon leads to the login screen
        // that logIn expects.
        driver.tap(shown(qaView(), R.id.iv_qa));
        logIn("13900000001", "pw1");
        // Now that the user is logged in, the same tap opens QuestionsActivity, which follow()
        // confirms.
        driver.tap(shown(qaView(), R.id.iv_qa));
        assertTrue(driver.follow() instanceof QuestionsActivity);
        // iv2 picks the question kind; anOpinionIsLikedOnceOnItsPage shows that iv1 posts type 0
        // instead.
        driver.tap(driver.current.findViewById(R.id.iv2));
        ((EditText) driver.current.findViewById(R.id.edit_content)).setText("明天大盘怎么走？");
        driver.tap(driver.current.findViewById(R.id.tv_submit));
        // received() lets the answer arrive while the clock stands still, so the "发表成功!" text is
        // still on screen before settle lets time pass.
        received();
        assertTrue(driver.text(driver.current).contains("发表成功!"));
        driver.settle(10000);
        driver.back();
        assertTrue(rows(qaList()).get(0).startsWith("提问者 | 明天大盘怎么走？"));

        logOut();
        driver.tap(shown(qaView(), R.id.iv_qa));
        logIn("13900000002", "pw2");
        // As the second user, tapping the question's text opens its detail page.
        driver.tap(shown(qaList(), R.id.text));
        assertTrue(driver.follow() instanceof QaDetailActivity);
        ((EditText) driver.current.findViewById(R.id.edit_view)).setText("看好反弹");
        driver.tap(driver.current.findViewById(R.id.btn_send));
        driver.follow();
        // The regex drops a trailing " | HH:MM" so the check does not depend on the clock: "高手 | 0
        // | 看好反弹 | 14:05" becomes "高手 | 0 | 看好反弹".
        assertEquals("高手 | 0 | 看好反弹", rows(list(R.id.my_listView)).get(0).replaceAll(" \\| \\d\\d:\\d\\d$", ""));

        driver.back();
        // A downward pull of 300 px refreshes the list, so the question now shows its answer
        // first.
        pull(qaView().findViewById(R.id.swipe_container), 300);
        assertTrue(rows(qaList()).get(0).startsWith("高手 | 看好反弹 | 提问者 问：明天大盘怎么走？"));
        // The row's like count view is kept before the tap, to prove that this same view changes
        // to "1" without a reload.
        TextView likes = (TextView) shown(qaList(), R.id.tv_zan);
        driver.tap(shown(qaList(), R.id.iv_zan));
        driver.follow();
        assertEquals("1", likes.getText().toString());
        driver.tap(shown(qaList(), R.id.iv_zan));
        driver.follow();
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        // After a fresh load, the count is still 1, so the second tap added nothing on the server.
        pull(qaView().findViewById(R.id.swipe_container), 300);
        assertEquals("1", ((TextView) shown(qaList(), R.id.tv_zan)).getText().toString());
    }

    @Test
    public void aQuestionAboutAStockTakesItsTagAndAFace() throws Exception {
        startAs("13900000001", "pw1", "股民");
        // As the stock page's 问股 opens it.
        Intent ask = new Intent(driver.current, QuestionsActivity.class)
                .putExtra("stockCode", "11600000").putExtra("stockName", "浦发银行").putExtra("type", "1");
        driver.open(ask);
        EditText edit = (EditText) driver.current.findViewById(R.id.edit_content);
        assertEquals("#浦发银行 600000#", edit.getText().toString());
        edit.append("还能买吗");
        driver.tap(driver.current.findViewById(R.id.iv_emoji));
        View faces = shadowOf(driver.current.getApplication()).getLatestPopupWindow().getContentView();
        // Touches one face cell in the popup, reached by fixed child indexes; the next assertion
        // expects "{:3}" to be appended.
        touch(((ViewGroup) ((ViewGroup) ((ViewGroup) faces).getChildAt(0)).getChildAt(3)).getChildAt(0));
        assertEquals("#浦发银行 600000#还能买吗{:3}", edit.getText().toString());
        driver.tap(driver.current.findViewById(R.id.tv_submit));
        driver.settle(10000);
        assertTrue(driver.current.isFinishing());

        QaApi.Post p = driver.server.qa.posts.get(0);
        assertEquals(1, p.type);
        assertEquals("11600000", p.stock);
        // The server text has no tag; the stock travels separately in p.stock.
        assertEquals("还能买吗{:3}", p.text);
        // The stock page's 更多 opens the questions on the stock.
        driver.open(new Intent(driver.current, MyQaActivity.class).putExtra("stockCode", "11600000"));
        driver.follow();
        assertTrue(driver.text(driver.current).startsWith("问答及观点"));
        // The row shows the stock prefix and then U+FFFC, the object replacement character, where
        // the face code was stored.
        assertTrue(rows(qaList()).get(0).startsWith("股民 | 600000 浦发银行，还能买吗\uFFFC"));
    }

    @Test
    public void anEmptyQuestionIsRefused() throws Exception {
        startAs("13900000001", "pw1", "股民");
        qaTab();
        driver.tap(shown(qaView(), R.id.iv_qa));
        driver.follow();
        driver.tap(driver.current.findViewById(R.id.iv2));
        // Submitting an empty text is refused by a toast: the screen stays open and nothing
        // reaches the server.
        driver.tap(driver.current.findViewById(R.id.tv_submit));
        assertEquals("内容不允许为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(driver.current.isFinishing());
        assertTrue(driver.server.qa.posts.isEmpty());
    }

    @Test
    public void theListPagesByTheLastItemsTimeAndAPullShowsNewQuestions() throws Exception {
        Store.User u = driver.server.store.addAccount("13900000001", "pw1", "股民");
        // Twelve questions are asked in order, so 问题12 is the newest and heads the list.
        for (int i = 1; i <= 12; i++) driver.server.qa.ask(u, "问题" + i);
        driver.launch();
        driver.leaveGuide();
        qaTab();
        List<String> rows = rows(qaList());
        // The first page holds ten rows, 问题12 down to 问题3.
        assertEquals(10, rows.size());
        assertTrue(rows.get(0).contains("问题12") && rows.get(9).contains("问题3"));

        scrollToEnd(qaView().findViewById(R.id.swipe_container), "cmd=list");
        rows = rows(qaList());
        assertEquals(12, rows.size());
        assertTrue(rows.get(11).contains("问题1"));
        // posts.get(2) is 问题3, the last row shown, so the next page is asked for from that item's
        // time.
        assertTrue(requested("cmd=list", "from=" + driver.server.qa.posts.get(2).time));
        scrollToEnd(qaView().findViewById(R.id.swipe_container), "cmd=list");
        // A third swipe finds nothing older, and the app says so in a toast.
        assertEquals("没有更多数据！", ShadowToast.getTextOfLatestToast());

        driver.server.qa.ask(u, "新问题");
        // After a new question, a pull reloads only the first page: ten rows with 新问题 on top.
        pull(qaView().findViewById(R.id.swipe_container), 300);
        rows = rows(qaList());
        assertEquals(10, rows.size());
        assertTrue(rows.get(0).contains("新问题"));
    }

    @Test
    public void repliesPageByRow() throws Exception {
        Store.User u = driver.server.store.addAccount("13900000001", "pw1", "股民");
        QaApi.Post q = driver.server.qa.ask(u, "问题");
        for (int i = 1; i <= 12; i++) driver.server.qa.reply(u, q, "回答" + i);
        driver.launch();
        driver.leaveGuide();
        qaTab();
        driver.tap(shown(qaList(), R.id.ly_an));
        assertTrue(driver.follow() instanceof QaDetailActivity);
        assertTrue(driver.text(driver.current).startsWith("问题详情 | 股民 | 问题"));
        List<String> rows = rows(list(R.id.my_listView));
        assertEquals(10, rows.size());
        assertTrue(rows.get(0).contains("回答12"));
        scrollToEnd(driver.current.findViewById(R.id.swipe_container), "cmd=getReply");
        rows = rows(list(R.id.my_listView));
        assertEquals(12, rows.size());
        // The trailing space matches "回答1 | …" but not 回答10, 回答11 or 回答12.
        assertTrue(rows.get(11).contains("回答1 "));
        // After ten rows, replies are asked for from position 11, not from a time; the comma keeps
        // "from=110" from matching.
        assertTrue(requested("cmd=getReply", "from=11,"));
    }

    @Test
    public void myQuestionsAreMineAndThoseAskedOfMe() throws Exception {
        Store.User other = driver.server.store.addAccount("13900000002", "pw2", "别人");
        driver.server.qa.ask(other, "别人的问题");
        startAs("13900000001", "pw1", "股民");
        Store.User me = driver.server.store.byAct("13900000001");
        driver.server.qa.ask(me, "我的问题");
        // The addressee is set on the server after ask, before the list is opened, so the list
        // already shows it.
        driver.server.qa.ask(other, "问你的问题").to = me;
        tab(R.id.layout_tab5);
        driver.tap(shown(driver.current.findViewById(R.id.frame_content), R.id.layout_tab3));
        assertTrue(driver.follow() instanceof MyQaActivity);
        assertTrue(driver.text(driver.current).startsWith("我的问答"));
        List<String> rows = rows(qaList());
        assertEquals(2, rows.size());
        // The question addressed to me comes first as the newer one, then my own; the other user's
        // own question is left out.
        assertTrue(rows.get(0).contains("@股民，问你的问题") && rows.get(1).contains("我的问题"));
    }

    @Test
    public void aQuestionToAUserCarriesHimAsRefAndShowsOnHisPage() throws Exception {
        Store.User expert = driver.server.store.addAccount("13900000002", "pw2", "高手");
        startAs("13900000001", "pw1", "股民");
        // As a tap on an avatar opens a user's page, here on its 问答及观点 tab.
        driver.open(new Intent(driver.current, UserDeatilsActivity.class).putExtra("userId", expert.id).putExtra("flag", 3));
        driver.follow();
        driver.tap(driver.current.findViewById(R.id.layout_tab2));
        assertTrue(driver.follow() instanceof QuestionsActivity);
        EditText edit = (EditText) driver.current.findViewById(R.id.edit_content);
        // The screen prefills "@高手", but the server gets only the typed text, with the user
        // carried in p.to.
        assertEquals("@高手", edit.getText().toString());
        edit.append("怎么看银行股");
        driver.tap(driver.current.findViewById(R.id.tv_submit));
        driver.settle(10000);
        driver.back();

        QaApi.Post p = driver.server.qa.posts.get(0);
        assertEquals(1, p.type);
        assertEquals(expert, p.to);
        assertEquals("怎么看银行股", p.text);
        assertTrue(rows(qaList()).get(0).startsWith("股民 | @高手，怎么看银行股"));

        // A text that replaces the whole "@高手" (shorter than it) is sent as typed, still to him.
        driver.tap(driver.current.findViewById(R.id.layout_tab2));
        assertTrue(driver.follow() instanceof QuestionsActivity);
        ((EditText) driver.current.findViewById(R.id.edit_content)).setText("好");
        driver.tap(driver.current.findViewById(R.id.tv_submit));
        driver.settle(10000);
        assertEquals("好", driver.server.qa.posts.get(1).text);
        assertEquals(expert, driver.server.qa.posts.get(1).to);
    }

    @Test
    public void anOpinionIsLikedOnceOnItsPage() throws Exception {
        startAs("13900000001", "pw1", "股民");
        qaTab();
        driver.tap(shown(qaView(), R.id.iv_qa));
        driver.follow();
        // iv1 posts an opinion: type 0 with no addressee.
        driver.tap(driver.current.findViewById(R.id.iv1));
        ((EditText) driver.current.findViewById(R.id.edit_content)).setText("银行股要涨");
        driver.tap(driver.current.findViewById(R.id.tv_submit));
        driver.settle(10000);
        driver.back();
        QaApi.Post p = driver.server.qa.posts.get(0);
        assertEquals(0, p.type);
        assertNull(p.to);

        driver.tap(shown(qaList(), R.id.text));
        assertTrue(driver.follow() instanceof QaDetailActivity);
        assertTrue(driver.text(driver.current).startsWith("观点详情"));
        driver.tap(driver.current.findViewById(R.id.iv_action_zan));
        driver.follow();
        assertEquals("赞 1", ((TextView) driver.current.findViewById(R.id.tv_up)).getText().toString());
        driver.tap(driver.current.findViewById(R.id.iv_action_zan));
        driver.follow();
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        // Two taps on the like icon leave a single liker on the server.
        assertEquals(1, p.likers.size());
    }

    // ---- helpers: what a user does on the screens

    /** Taps the 问答 tab of the main screen; returns its list. */
    private ListView qaTab() throws Exception {
        tab(R.id.layout_tab2);
        return qaList();
    }

    /** Taps a tab of the main screen's bottom bar. */
    private void tab(int id) throws Exception {
        // The lookup is limited to the bottom bar, so a view with the same id elsewhere on the
        // screen cannot be tapped by mistake.
        driver.tap(driver.current.findViewById(R.id.layout_bottom).findViewById(id));
        driver.follow();
    }

    /** The list of the Q&A fragment shown on the current screen. */
    private ListView qaList() {
        return (ListView) qaView().findViewById(R.id.my_listView);
    }

    /**
     * The main screen and MyQaActivity both host a QaFragment; the first visible one wins, and an
     * AssertionError means none is shown.
     */
    private View qaView() {
        for (Fragment f : ((FragmentActivity) driver.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof QaFragment && f.isVisible()) return f.getView();
        }
        throw new AssertionError("no Q&A list on " + driver.current);
    }

    /** A returning user whose login the app keeps (as LoginActivity stores it): the start logs in with it. */
    private void startAs(String act, String pwd, String name) throws Exception {
        // The saved login is written before launch, so the app's start logs in with it.
        driver.server.store.addAccount(act, pwd, name);
        Remember.putString("act", act);
        Remember.putString("pwd", pwd);
        Remember.putBoolean("isUser", true);
        driver.launch();
        driver.leaveGuide();
    }

    /** Drags a finger over v by dy pixels (down when positive, up when negative), lifts it and lets the app run. */
    private void pull(View v, int dy) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The finger starts 10 px inside the top edge for a downward pull, or 10 px inside the
        // bottom edge for an upward one.
        float x = v.getWidth() / 2f, y = dy > 0 ? 10 : v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 20 ms apart, each add a tenth of dy: for dy=300, y goes 10, 40, …, 310.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
        // The frames a phone draws meanwhile: the refresh spinner's animation runs as it is drawn.
        View root = v.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Setting mDrawingTime on the root's attach info before each draw lets the animations step
        // by the looper's clock.
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        // Twenty frames of 50 ms each give one second of drawing.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(canvas);
        }
        // A refresh's request may leave the app's thread after the driver has found the server quiet: wait for its end.
        driver.until(() -> !((SwipeRefreshLayout) v).isRefreshing(), 10000);
        driver.follow();
    }

    /** Swipes up over v until the app sends this request again (ten swipes at most). */
    private void scrollToEnd(View v, String request) throws Exception {
        String before = lastRequest(request);
        // Requests are compared by identity, so a later log entry counts as new even when its text
        // is the same; the loop gives up after ten swipes.
        for (int i = 0; i < 10 && lastRequest(request) == before; i++) pull(v, -300);
    }

    /** Lets the app take the server's answers to what it sent, while the clock stands still. */
    private void received() throws InterruptedException {
        do {
            // The sleep gives the server's thread time to answer, and idle() runs the app's
            // callbacks without moving the clock.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!driver.server.quietFor(200));
        // One more idle handles callbacks posted after the server's last answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's touch and lift on v. */
    private static void touch(View v) {
        // Down and up at point (1,1), 50 ms apart, make a tap that lands inside v.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last request the server got whose parameters hold this. */
    private String lastRequest(String part) {
        String found = null;
        // The log is copied before it is read, so the server can keep adding to it; the last match
        // wins, and the result is null if nothing matches.
        for (String line : new ArrayList<>(driver.server.log)) if (line.contains(part)) found = line;
        return found;
    }

    /** Whether the server got a request holding all these parts. */
    private boolean requested(String... parts) {
        for (String line : new ArrayList<>(driver.server.log)) {
            boolean all = true;
            // A request counts only if its line holds every part, as in "cmd=list" together with a
            // "from=" value.
            for (String part : parts) all &= line.contains(part);
            if (all) return true;
        }
        return false;
    }

    private ListView list(int id) {
        return (ListView) driver.current.findViewById(id);
    }

    /** On the login screen the app opened: types the account and password, taps 登录 and returns where it was. */
    private void logIn(String act, String pwd) throws Exception {
        // The screen must be the login screen, and back() returns to the screen that opened it.
        assertTrue(driver.follow() instanceof LoginActivity);
        ((EditText) driver.current.findViewById(R.id.edit_name)).setText(act);
        ((EditText) driver.current.findViewById(R.id.edit_pass)).setText(pwd);
        driver.tap(driver.current.findViewById(R.id.btn_login));
        driver.settle(10000);
        driver.back();
    }

    /** 我的 -> 设置 -> 退出登录 -> 确定, back on the main screen's 问答 tab. */
    private void logOut() throws Exception {
        tab(R.id.layout_tab5);
        driver.follow();
        // layout_tab8 is tapped on two screens in turn: first the one that opens 设置, then 退出登录.
        driver.tap(shown(driver.current.getWindow().getDecorView(), R.id.layout_tab8));
        driver.follow();
        driver.tap(shown(driver.current.getWindow().getDecorView(), R.id.layout_tab8));
        driver.tap(((android.app.AlertDialog) driver.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        driver.settle(10000);
        driver.back();
        qaTab();
    }

    /** The text of each row of a list (headers and footers left out). */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // When the list has headers or footers, the adapter counts them too: with one header,
            // twelve items and one footer, the count is 14 and only positions 1 to 12 are kept.
            if (i < list.getHeaderViewsCount() || i >= list.getAdapter().getCount() - list.getFooterViewsCount()) continue;
            // A null convertView makes the adapter build a fresh row view each time.
            View row = list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<>();
            texts(row, texts);
            out.add(String.join(" | ", texts));
        }
        return out;
    }

    private static void texts(View v, List<String> out) {
        // Only visible TextViews with text are added, in depth-first order, so empty labels leave
        // no extra " | ".
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // A hidden group is not entered, so its children stay out even when they are marked
        // visible themselves.
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
