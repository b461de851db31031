package dalnetro.risk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Does the phone's part of a start: runs the backend stand-in, launches the LAUNCHER activity with the
 * launcher's intent, lets the main looper run while the app's requests run and follows the activities it starts.
 */
public final class AppDriver {
    public final StubServer server;
    /** Each screen reached, in order. */
    public final List<Activity> screens = new ArrayList<>();
    /** "Screen: its text" for each screen once the app rested on it or left it. */
    public final List<String> transcript = new ArrayList<>();
    public Activity current;
    private ActivityController<? extends Activity> controller;
    private final Application app = RuntimeEnvironment.getApplication();

    public AppDriver() throws Exception {
        server = StubServer.start();
        System.setProperty("risk.config.url", server.configUrl());
    }

    public void stop() {
        System.clearProperty("risk.config.url");
        server.stop();
    }

    /** Taps the app's icon: starts the activity the launcher starts, then follows the app. */
    public Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(intent);
        return follow();
    }

    /** Lets the app run and opens each activity it starts, until it rests (about 10 s at most per screen). */
    public Activity follow() throws Exception {
        while (true) {
            Intent next = settle(10000);
            String line = current.getClass().getSimpleName() + ": " + text(current);
            if (transcript.isEmpty() || !transcript.get(transcript.size() - 1).equals(line)) transcript.add(line);
            if (next == null) return current;
            open(next);
        }
    }

    /** Swipes the guide to its last page and taps the button shown there, then follows the app. */
    public Activity leaveGuide() throws Exception {
        ViewPager pager = (ViewPager) current.findViewById(R.id.guide_viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(current.findViewById(R.id.enter_main));
        return follow();
    }

    /** Taps a view as a finger would (it must be shown and enabled) and runs what the tap posted. */
    public void tap(View view) {
        assertTrue("nothing handled the tap", shadowOf(view).checkedPerformClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity of this intent as the system would, pausing (or destroying, if finishing) the one before. */
    public Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> before = controller;
        controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
        screens.add(current);
        if (before != null) {
            before.pause().stop();
            if (before.get().isFinishing()) before.destroy();
        }
        return current;
    }

    /**
     * Runs the main looper while time passes (as on a phone) until the app starts an activity, which is returned,
     * or nothing is left to do: no request at the server for 500 ms and no task due on the looper within 6 s.
     */
    public Intent settle(long maxMs) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis(), last = start, quiet = 0;
        while (System.currentTimeMillis() - start < maxMs) {
            long now = System.currentTimeMillis();
            looper.idleFor(Duration.ofMillis(now - last));
            last = now;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Duration due = looper.getNextScheduledTaskTime();
            boolean waiting = !due.isZero() && due.toMillis() - android.os.SystemClock.uptimeMillis() < 6000;
            if (server.quietFor(500) && !waiting) {
                if (++quiet > 3) return null;
            } else {
                quiet = 0;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The text shown on the screen: visible TextViews of the activity and of its shown dialogs. */
    public String text(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && activityOf(d.getContext()) == a) {
                collect(d.getWindow().getDecorView(), out);
            }
        }
        return String.join(" | ", out);
    }

    private static Context activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The latest shown dialog, if it is still showing. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Draws the activity's window and its dialogs into a PNG. */
    public void savePng(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && activityOf(d.getContext()) == a) {
                View v = d.getWindow().getDecorView();
                int[] at = new int[2];
                v.getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                v.draw(canvas);
                canvas.restore();
            }
        }
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
