/*
 * Holds static helpers: modal AlertDialogs (alert, confirm, select, input) that report the user's
 * choice through Callback, a toast usable from any thread, thin forwards to AppUtil, and lookup
 * and launch of another app's launcher activity. Each dialog helper dismisses its dialog before
 * calling the callback and accepts a null callback.
 */
package dalnetro.risk.tools;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import dalnetro.risk.utils.AppUtil;

// 旧版工具类：日期、画线、测量、浏览器、html 交给 utils.AppUtil；另有回调接口、对话框、toast 与启动他方应用。
public class Util {
    /**
     * The argument depends on the caller: null for alert, a Boolean for confirm, an Integer index
     * for select, and a String or null for input. These helpers ignore the return value.
     */
    public interface Callback {
        Object onCallback(Object args);
    }

    public static void alert(Context ctx, String msg, String title, final Callback cb) {
        // The dialog can't be closed by back or an outside touch, so the callback runs only from
        // the button.
        new AlertDialog.Builder(ctx).setTitle(title == null ? "提示" : title).setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (cb != null) cb.onCallback(null);
                    }
                }).show();
    }

    public static void confirm(Context ctx, String msg, String title, final Callback cb) {
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Both buttons share one listener that tells them apart by which, giving true for
                // OK and false for Cancel.
                if (cb != null) cb.onCallback(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        new AlertDialog.Builder(ctx).setTitle(title == null ? "提示" : title).setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", l).setNegativeButton("取消", l).show();
    }

    public static void select(Context ctx, String[] items, String title, final Callback cb) {
        // Unlike the others this dialog stays cancelable, so closing it by back or an outside
        // touch calls nothing.
        new AlertDialog.Builder(ctx).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (cb != null) cb.onCallback(which);
            }
        }).show();
    }

    public static void input(Context ctx, String text, String title, final Callback cb) {
        final EditText et = new EditText(ctx);
        et.setText(text);
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel reports null, not the typed text, so callers can tell a cancel from an
                // empty entry, which arrives as "".
                if (cb != null) cb.onCallback(which == DialogInterface.BUTTON_POSITIVE ? et.getText().toString() : null);
            }
        };
        new AlertDialog.Builder(ctx).setTitle(title).setView(et).setCancelable(false)
                .setPositiveButton("确定", l).setNegativeButton("取消", l).show();
    }

    // 可在任意线程调用
    public static void showToast(final Context ctx, final String msg) {
        // The toast is posted even when already on the main thread, so it appears after the
        // current task ends.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void openBrowser(Context ctx, String url, String title) {
        AppUtil.openBrowser(ctx, url, title);
    }

    public static long getTimestamp(int hour, int min) {
        return AppUtil.getTimestamp(hour, min);
    }

    public static int getYMD(long time) {
        return AppUtil.getYMD(time);
    }

    public static String beforeTime(int seconds) {
        return AppUtil.beforeTime(seconds);
    }

    public static void lineDotX(Canvas canvas, float x1, float x2, float y, Paint paint) {
        AppUtil.lineDotX(canvas, x1, x2, y, paint);
    }

    public static void lineDotY(Canvas canvas, float x, float y1, float y2, Paint paint) {
        AppUtil.lineDotY(canvas, x, y1, y2, paint);
    }

    public static void measureView(View view) {
        AppUtil.measureView(view);
    }

    public static void showHtml(TextView tv, String html, boolean clickable) {
        AppUtil.CustomshowHtml(tv, html, clickable, 0);
    }

    // 已安装应用的启动Activity类名，未安装返回null
    public static String getPackageLauncher(Context ctx, String pkg) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
        // Both checks are needed because a package with no launcher activity gives a null intent.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /**
     * cls comes from getPackageLauncher. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
     * it, and startActivity throws if the component is not found.
     */
    public static void startPackage(Context ctx, String pkg, String cls) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(pkg, cls));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
