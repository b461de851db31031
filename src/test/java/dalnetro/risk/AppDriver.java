package dalnetro.risk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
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
    /**
     * Controller of current. After open() and back() it is always the last entry of stack.
     */
    private ActivityController<? extends Activity> controller;
    /** The screens not yet destroyed, the top last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The config URL is set here, before launch() or open() builds any activity, so every screen
     * of this driver sees this server's address.
     */
    public AppDriver() throws Exception {
        server = StubServer.start();
        System.setProperty("risk.config.url", server.configUrl());
    }

    public void stop() {
        stopServices();
        // Screens still open are closed, so that none of them (still listening on the app's event bus) lives on.
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                // Only the top screen is still resumed. The ones under it were paused and stopped
                // when the next screen opened, and pausing them again would throw.
                if (stack.get(i) == controller) controller.pause().stop();
            } catch (RuntimeException e) {
                // already paused
            }
            try {
                stack.get(i).destroy();
            } catch (RuntimeException e) {
                // a screen that cannot close cleanly is left as it is
            }
        }
        // Cleared so that a driver made later in the same JVM never sees this server's URL.
        System.clearProperty("risk.config.url");
        server.stop();
    }

    /** The services the app started that are running (the phone runs them; the host does not). */
    public final List<ServiceController<? extends Service>> services = new ArrayList<>();

    /** Runs each service the app asked to start since the last call: created once, then told each start. */
    public void startServices() {
        // Each intent in the queue of started services is taken once, so a later call only sees
        // starts made since.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            ServiceController<? extends Service> running = null;
            for (ServiceController<? extends Service> c : services) {
                // A service is matched by class name, and one is added only when none of that
                // class runs, so at most one controller per class exists.
                if (c.get().getClass().getName().equals(i.getComponent().getClassName())) running = c;
            }
            if (running != null) {
                // A repeated start goes to the one running instance, as the system delivers
                // onStartCommand to an existing service.
                running.withIntent(i).startCommand(0, services.size() + 1);
                continue;
            }
            try {
                // The component must name a Service class on the test classpath; asSubclass throws
                // ClassCastException for any other class.
                Class<? extends Service> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
                services.add(Robolectric.buildService(cls, i).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                // Rethrown unchecked so that until() and settle() need not declare it.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Stops (destroys) the running services, as the system would, and waits for the threads of theirs to end. */
    public void stopServices() {
        for (ServiceController<? extends Service> c : services) {
            // The name is read before destroy().
            String cls = c.get().getClass().getName();
            c.destroy();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Only threads whose own class is nested in the service (its name plus "$") are
                // joined. A plain Thread running a service's Runnable is not matched.
                if (t.getClass().getName().startsWith(cls + "$")) {
                    try {
                        // Each thread gets up to 5 s; one still running after that is left alone.
                        t.join(5000);
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored and the remaining services are still
                        // destroyed.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
        // Cleared so that the next start of the same class creates a fresh instance.
        services.clear();
    }

    /** Lets the app and its services run (as settle does) until cond holds, for ms at most; returns cond. */
    public boolean until(BooleanSupplier cond, long ms) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis(), last = start;
        while (true) {
            startServices();
            long now = System.currentTimeMillis();
            // The paused main looper's clock advances by the wall time since the last pass, so
            // delayed posts fire at about real pace while server threads answer. The first pass
            // advances 0 ms.
            looper.idleFor(Duration.ofMillis(now - last));
            last = now;
            if (cond.getAsBoolean()) return true;
            // Checked after cond, so a condition that first holds on the last pass still returns
            // true. The call returns false only once more than ms has passed.
            if (now - start > ms) return false;
            // The pause lets the server and the app's background threads make progress between
            // passes.
            Thread.sleep(50);
        }
    }

    /** Taps the app's icon: starts the activity the launcher starts, then follows the app. */
    public Activity launch() throws Exception {
        // This resolves the activity declared with the LAUNCHER category. With no such activity
        // the intent is null and open() throws a NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(intent);
        return follow();
    }

    /** Lets the app run and opens each activity it starts, until it rests (about 10 s at most per screen). */
    public Activity follow() throws Exception {
        while (true) {
            // Every new screen gets a fresh 10 s, so a chain of screens has no overall limit.
            Intent next = settle(10000);
            String line = current.getClass().getSimpleName() + ": " + text(current);
            // Repeats in a row are skipped, so calling follow() again on an unchanged screen adds
            // no line.
            if (transcript.isEmpty() || !transcript.get(transcript.size() - 1).equals(line)) transcript.add(line);
            if (next == null) return current;
            open(next);
        }
    }

    /** Swipes the guide to its last page and taps the button shown there, then follows the app. */
    public Activity leaveGuide() throws Exception {
        ViewPager pager = (ViewPager) current.findViewById(R.id.guide_viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Runs what the page change posted, so the last page's button is shown before tap() checks
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        tap(current.findViewById(R.id.enter_main));
        return follow();
    }

    /** Taps a view as a finger would (it must be shown and enabled) and runs what the tap posted. */
    public void tap(View view) {
        // checkedPerformClick refuses a view that is hidden or disabled. It returns false when no
        // click listener handled the click, which fails this assert.
        assertTrue("nothing handled the tap", shadowOf(view).checkedPerformClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity of this intent as the system would, pausing (or destroying, if finishing) the one before. */
    public Activity open(Intent intent) throws Exception {
        // The intent must be explicit. An intent without a component throws a NullPointerException
        // here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> before = controller;
        // The new screen is taken through create up to resumed before the one before it is paused
        // and stopped.
        controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
        // screens keeps every screen ever opened, including destroyed ones; stack keeps only live
        // ones.
        screens.add(current);
        stack.add(controller);
        if (before != null) {
            before.pause().stop();
            // A screen that finished itself, for example after starting the next one, is destroyed
            // and dropped. Any other screen stays under the new one for back().
            if (before.get().isFinishing()) {
                before.destroy();
                stack.remove(before);
            }
        }
        return current;
    }

    /**
     * Presses Back (unless the screen has finished already); once the screen is finishing, destroys it and brings
     * back the screen under it, as the system would. Then follows the app.
     */
    public Activity back() throws Exception {
        // A screen that already called finish() gets no second Back press.
        if (!current.isFinishing()) current.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        boolean under = false;
        // Pops finishing screens one after another, including screens under the top that finished
        // while hidden. The bottom screen is never popped; if it finishes it stays current.
        while (current.isFinishing() && stack.size() > 1) {
            stack.remove(controller);
            // Only the first screen popped was resumed. The screens under it were already stopped
            // when the next opened, so they are only destroyed.
            if (under) controller.destroy(); else controller.pause().stop().destroy();
            controller = stack.get(stack.size() - 1);
            current = controller.get();
            under = true;
        }
        // The revealed screen was stopped when it was covered, so it is restarted and resumed
        // before follow().
        if (under) controller.restart().resume();
        return follow();
    }

    /**
     * Runs the main looper while time passes (as on a phone) until the app starts an activity, which is returned,
     * or nothing is left to do: no request at the server for 500 ms and no task due on the looper within 6 s.
     */
    public Intent settle(long maxMs) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis(), last = start, quiet = 0;
        while (System.currentTimeMillis() - start < maxMs) {
            startServices();
            long now = System.currentTimeMillis();
            looper.idleFor(Duration.ofMillis(now - last));
            last = now;
            // Each started activity is taken from the queue once, so no intent is returned twice.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Duration due = looper.getNextScheduledTaskTime();
            // The next task's time is on the uptime clock, and zero means none is queued. A task
            // due within 6 s counts as work still pending: a 3 s delayed post keeps the loop
            // running until it fires.
            boolean waiting = !due.isZero() && due.toMillis() - android.os.SystemClock.uptimeMillis() < 6000;
            if (server.quietFor(500) && !waiting) {
                // The state must stay quiet for more than 3 passes in a row (beyond the 500 ms the
                // server must already be idle). Any request or near task resets the count.
                if (++quiet > 3) return null;
            } else {
                quiet = 0;
            }
            Thread.sleep(50);
        }
        // Running out of time also returns null, so callers cannot tell a timeout from a screen at
        // rest.
        return null;
    }

    /** The text shown on the screen: visible TextViews of the activity and of its shown dialogs. */
    public String text(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs whose context unwraps to this activity count. Dialogs of other screens
            // that are still listed as shown are skipped.
            if (d.isShowing() && activityOf(d.getContext()) == a) {
                collect(d.getWindow().getDecorView(), out);
            }
        }
        // Neighbouring views come out joined, as in "30 | 申请" for an amount and a status shown
        // side by side.
        return String.join(" | ", out);
    }

    /**
     * Unwraps ContextWrappers until it reaches an Activity or a context that is not a wrapper. The
     * result may therefore be a non-activity base context.
     */
    private static Context activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    private static void collect(View v, List<String> out) {
        // isShown also requires every ancestor to be visible, so text inside a hidden group is
        // left out.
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
        // Only the latest dialog is checked. If it was dismissed, an earlier one still showing
        // yields null.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The latest shown dialog's positive button, tapped. */
    public void okDialog() {
        // Throws ClassCastException if the latest dialog is not an AlertDialog.
        AlertDialog d = (AlertDialog) dialog();
        assertNotNull("no dialog", d);
        tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Drags the list up as a finger would until its last row shows. */
    public static void scrollToEnd(ListView lv) {
        long t = SystemClock.uptimeMillis();
        // Uses the current size, so the list must already be laid out. With no layout the gesture
        // starts at (0, -5).
        int x = lv.getWidth() / 2, y = lv.getHeight() - 5;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // 20 moves of 200 px, 10 ms apart, drag the finger 4000 px up in 200 ms before it
            // lifts.
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 200, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 4000, 0));
    }

    /** The shown TextView with exactly this text. */
    public static TextView labelled(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = labelled(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The first shown view with this id under v (a screen may hold hidden ones of the same id). */
    public static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first ListView in v. */
    public static ListView within(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = within(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Draws the activity's window and its dialogs into a PNG. */
    public void savePng(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, which a window that was never laid out
        // has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && activityOf(d.getContext()) == a) {
                View v = d.getWindow().getDecorView();
                int[] at = new int[2];
                // Each dialog window is drawn at its screen position, over the activity.
                v.getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                v.draw(canvas);
                canvas.restore();
            }
        }
        // A file with no parent directory makes getParentFile() null, which throws here.
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
