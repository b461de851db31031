/*
 * Walks the broker-selection flow of the older trade screens. With saved credentials the app
 * starts, the trade screen reports that no broker is chosen, and the selection screen lists
 * brokers from the stub server. Picking one downloads an installable package, which the test then
 * fakes as installed in Robolectric's package manager. The trade screen must then name the broker
 * and launch that package. The download and the server's entry record both run off the main
 * thread, so the test polls with until instead of a fixed wait.
 */
package dalnetro.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dalnetro.risk.trade.SelectSecret;
import dalnetro.risk.trade.TradeActivity;
import stubserver.OldMnjyApi;
import stubserver.Store;

/** The older version's broker screens (trade/), started by intent as the system would. */
@RunWith(RobolectricTestRunner.class)
public class OldTradeTest {
    AppDriver driver;
    Store.User me;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", driver.server.url().replaceAll(".*:", ""));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        driver.stop();
    }

    /** TradeActivity/SelectSecret: pick a broker from the stand-in's list, its app downloads, then entering it starts it. */
    @Test
    public void brokerIsChosenDownloadedAndEntered() throws Exception {
        start();
        Activity trade = driver.open(new Intent(app(), TradeActivity.class));
        assertTrue(driver.text(trade).contains("您还没有选择进行实盘交易的券商!"));
        driver.tap(trade.findViewById(R.id.enter));
        Activity select = driver.follow();
        assertTrue(select instanceof SelectSecret);
        assertTrue(driver.text(select), driver.text(select).contains("华信证券") && driver.text(select).contains("东岳证券"));
        ListView lv = (ListView) select.findViewById(R.id.listview);
        // performItemClick reaches the list's item listener with position 0, the first broker
        // listed.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        driver.okDialog();
        // the download runs on its own thread: wait for the screen to hand on to the installer
        assertTrue(driver.text(select), driver.until(select::isFinishing, 10000));
        // The next started intent must be the installer: package-archive MIME type, and a file URI
        // whose bytes are what the server sent for the first broker.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no install started: " + driver.text(select), install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("stand-in app: 华信证券 trade", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
        // the entry is recorded by a request of its own: wait for it
        assertTrue(driver.until(() -> OldMnjyApi.of(driver.server).entered.contains(me.id + " 1 trade"), 10000));
        // the user installs the broker's app and comes back
        installApp("com.example.huaxin.trade");
        // After Back, the trade screen must show the chosen broker, and its enter button must now
        // start an activity in the installed package.
        driver.back();
        assertTrue(driver.text(trade), driver.text(trade).contains("您已经选择了 华信证券 进行实盘交易!"));
        driver.tap(trade.findViewById(R.id.enter));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.huaxin.trade", started.getComponent().getPackageName());
    }

    /** A registered user whose credentials an earlier version saved starts the app. */
    private void start() throws Exception {
        me = driver.server.store.addAccount("13900000035", "pw35", "实盘新手");
        Context app = app();
        // The keys are written into preferences named after the package, and commit writes them
        // synchronously, so they exist before launch.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("Account", me.act).putString("Password", me.pwd).commit();
        driver.launch();
        driver.leaveGuide();
    }

    /**
     * Makes the package look installed by registering its PackageInfo. MAIN queries in both the
     * launcher and info categories resolve to one activity, pkg.Main, so either lookup finds it.
     */
    private void installApp(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(app().getPackageManager()).installPackage(pi);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = pi.applicationInfo;
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, ri);
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_INFO).setPackage(pkg), ri);
    }

    /**
     * The Robolectric application context that every intent and preference in the test uses.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
