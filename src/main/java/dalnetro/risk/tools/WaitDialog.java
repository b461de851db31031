/*
 * Keeps one lazily built ProgressDialog per Activity and routes every action through post, which
 * runs it at once on the main thread or queues it on a main-looper Handler. show creates or reuses
 * the dialog, and close, alert, toast and callback each dismiss it before their own work. show and
 * alert do nothing while the activity is finishing.
 */
package dalnetro.risk.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

// 等待对话框：可在onCreate前构造；close/alert/toast/callback可在工作线程调用，均转到界面线程执行。
public class WaitDialog {
    private final Activity mActivity;
    /**
     * Bound to the main looper, so work posted from any thread runs where mDialog is touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog mDialog;

    public WaitDialog(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void show(final String tip) {
        post(new Runnable() {
            @Override
            public void run() {
                // On a finishing activity the dialog is neither created nor shown.
                if (mActivity.isFinishing()) return;
                if (mDialog == null) {
                    mDialog = new ProgressDialog(mActivity);
                    mDialog.setCancelable(false);
                }
                // A null or empty tip shows the default text; calling show again just updates the
                // message on the same dialog.
                mDialog.setMessage(tip == null || tip.length() == 0 ? "请稍候..." : tip);
                mDialog.show();
            }
        });
    }

    public void close() {
        post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    // 关闭等待框并提示msg，finish为true时提示后结束页面
    public void close(final String msg, final boolean finish) {
        // With finish false no callback is passed, so tapping OK only closes the alert; with true
        // it also finishes the activity.
        alert(msg, null, !finish ? null : new Util.Callback() {
            @Override
            public Object onCallback(Object args) {
                mActivity.finish();
                return null;
            }
        });
    }

    public void alert(final String msg, final String title, final Util.Callback cb) {
        post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                // The wait dialog is dismissed even when the activity is finishing; only the alert
                // is skipped.
                if (!mActivity.isFinishing()) Util.alert(mActivity, msg, title, cb);
            }
        });
    }

    public void toast(final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 在界面线程上执行cb并关闭等待框
    public void callback(final Util.Callback cb, final Object args) {
        post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (cb != null) cb.onCallback(args);
            }
        });
    }

    private void dismiss() {
        // Does nothing if show never ran or the dialog is already hidden.
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }

    private void post(Runnable r) {
        // On the main thread the runnable runs before post returns; from other threads it runs
        // later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mHandler.post(r);
    }
}
