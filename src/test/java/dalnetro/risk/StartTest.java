/*
 * Checks where a launch ends up for different server replies and saved state. A first start goes
 * through the guide; later starts land on the main screen or pass through an ad first. A refused
 * config, a failed config or a saved wrong password keeps the app on the splash screen. Each test
 * gets a fresh AppDriver and stub server, which are primed before launch so the splash sees the
 * prepared state.
 */
package dalnetro.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dalnetro.risk.activitys.AdActivity;
import dalnetro.risk.activitys.GuideActivity;
import dalnetro.risk.activitys.MainActivity;
import dalnetro.risk.activitys.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void firstStartShowsTheGuideThenTheMainScreen() throws Exception {
        assertTrue(driver.launch() instanceof GuideActivity);
        assertTrue(driver.leaveGuide() instanceof MainActivity);
    }

    @Test
    public void laterStartShowsTheMainScreen() throws Exception {
        startOnceAndExit();
        assertTrue(driver.launch() instanceof MainActivity);
        // Without the guide, the launch lands straight on the main screen.
        assertTrue(driver.text(driver.current).contains("发现"));
    }

    @Test
    public void laterStartWithACoverAdShowsTheAd() throws Exception {
        startOnceAndExit();
        driver.server.addAd("cover");
        driver.launch();
        // screens keeps every opened screen in order, so the ad must be the one just before the
        // main screen.
        assertTrue(driver.screens.get(driver.screens.size() - 2) instanceof AdActivity);
        assertTrue(driver.current instanceof MainActivity);
    }

    @Test
    public void refusedConfigShowsItsMessageAndExits() throws Exception {
        driver.server.refuseNextConfig("系统维护中,请稍后再试");
        // The launch stops on the splash screen, which shows the server's refusal text; confirming
        // its dialog finishes the screen.
        assertTrue(driver.launch() instanceof SplashActivity);
        assertTrue(driver.text(driver.current).contains("系统维护中,请稍后再试"));
        driver.tap(((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(driver.current.isFinishing());
    }

    @Test
    public void failedConfigShowsInitFailure() throws Exception {
        // Unlike a refusal, a failed config shows the app's own message rather than one from the
        // server.
        driver.server.failNextConfig();
        assertTrue(driver.launch() instanceof SplashActivity);
        assertTrue(driver.text(driver.current).contains("初始化失败,请稍后再试!"));
    }

    @Test
    public void savedAccountWithAWrongPasswordShowsTheServersMessage() throws Exception {
        driver.server.store.addAccount("13900000001", "right", "老用户");
        // What an older version left in its preferences.
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("Account", "13900000001").putString("Password", "wrong").commit();
        // The saved wrong password is sent at start. The splash shows the server's error and keeps
        // its dialog up, and no second screen is opened.
        assertTrue(driver.launch() instanceof SplashActivity);
        assertTrue(driver.text(driver.current).contains("密码错误"));
        assertNotNull(driver.dialog());
        assertEquals(1, driver.screens.size());
    }

    /** A fresh install started once, through the guide, then left by pressing Back twice. */
    private void startOnceAndExit() throws Exception {
        driver.launch();
        driver.leaveGuide();
        // Two Back presses are sent before the screen is required to be finishing.
        for (int i = 0; i < 2; i++) {
            driver.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(driver.current.isFinishing());
    }
}
