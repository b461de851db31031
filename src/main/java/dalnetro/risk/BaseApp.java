/*
 * Sets up process-wide state once at start and keeps it in static fields: the Remember store, the
 * image loader with its disk cache, screen density, chart metrics, the legacy G globals, the
 * message client, and the background service with its repeating alarm. Activities register
 * themselves in an in-memory stack so AppExit can finish all of them at once. Configuration
 * strings such as BASE_URL start empty and are filled elsewhere, so readers see "" until then.
 */
package dalnetro.risk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

import dalnetro.risk.Broadcast.MySystemReceiver;
import dalnetro.risk.services.MyService;
import dalnetro.risk.models.Constans;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.FileUtil;
import dalnetro.risk.utils.MessageClient;
import dalnetro.risk.utils.Remember;

public class BaseApp extends Application {
    public static String BASE_URL = "";
    public static String BASE_HQ_URL = "";
    public static String payment_url = "";
    public static String UserAvatar = "";
    public static String MessageServerIP = "";
    public static int MessageServerPort = 0;
    public static String AppVersion = BuildConfig.VERSION_NAME;
    public static String NewVersion, LowVersion, DownloadUrl, DownloadTip;
    public static final int VersionPref = 3; // "AP.5.0618" is shown as "5.0618"
    public static final String APK_FILE = "risk.apk";
    public static float Density = 1;
    public static String UserAccount = "", UserPassword = "", UserID = "", UserSession = "";
    public static MessageClient UserClient;

    /**
     * Set in onCreate right after super.onCreate, so getInstance returns null only when called
     * before the Application has been created.
     */
    private static BaseApp instance;
    /**
     * Created lazily on the first addActivity and null until then.
     */
    private Stack<Activity> activityStack;

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Remember is initialised before G.init, because G.init calls sync(), which reads the
        // stored login state from it.
        Remember.init(this, getPackageName());
        File cacheDir = new File(FileUtil.getFilePath(Constans.IMAGE_DIR_NAME));
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // Images are cached in memory and also on disk, with no size limit, in the image directory
        // resolved through FileUtil.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(options).build());
        // Replaces the BuildConfig value set at field initialisation with the name AppUtil reports
        // at run time.
        AppVersion = AppUtil.getVersionName(this);
        Density = getResources().getDisplayMetrics().density;
        Constans.init(this);
        G.init(this);
        UserClient = new MessageClient(this);
        startService(this);
    }

    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activityStack != null) {
            activityStack.remove(activity);
        }
    }

    public int getCurrentActivitySize() {
        // Returns -1 before any activity has ever been added, and 0 once every registered activity
        // has been removed, so the two cases can be told apart.
        return activityStack == null ? -1 : activityStack.size();
    }

    // 结束所有Activity，退出程序
    public void AppExit(Context ctx) {
        if (activityStack != null) {
            // Iterates over a copy so the stack can change, for instance through removeActivity,
            // without disturbing the loop. Activities already finishing are skipped, and the stack
            // is emptied afterwards.
            for (Activity activity : new ArrayList<Activity>(activityStack)) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
            activityStack.clear();
        }
    }

    // 发送应用内广播，action为包名，event为"message"或"stock"
    public static void sendBroadcast(Context ctx, String event) {
        Intent intent = new Intent(ctx.getPackageName());
        intent.putExtra("event", event);
        ctx.sendBroadcast(intent);
    }

    // 启动后台服务，并定时由MySystemReceiver再次拉起
    public static void startService(Context ctx) {
        ctx.startService(new Intent(ctx, MyService.class));
        Intent alarm = new Intent(ctx, MySystemReceiver.class).setAction("dalnetro.risk.alarm");
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so
        // calling startService again replaces the existing alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // The first alarm fires about 60 s after the call, then roughly every 60 s. Inexact
            // repeating lets the system batch it, and ELAPSED_REALTIME does not wake a sleeping
            // device.
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 60000, 60000, pi);
        }
    }
}
