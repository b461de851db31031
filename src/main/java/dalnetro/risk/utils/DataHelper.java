/*
 * Downloads a file from a URL, copies it to a fixed APK path and reports the outcome through a
 * callback. One lazily created instance holds the progress dialog and the resulting path, so each
 * doDownload call replaces what an earlier call stored. doDownload builds the dialog and hands the
 * request to ApiUtils with a file-saving handler whose progress, success and failure hooks update
 * the dialog and call back.
 */
package dalnetro.risk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.models.Constans;

public class DataHelper {

    String filePath;

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object; the second
     * null check inside the lock stops two threads from each creating one.
     */
    private static volatile DataHelper instance = null;

    public static DataHelper getInstance() {
        if (instance == null) {
            synchronized (DataHelper.class) {
                if (instance == null) {
                    instance = new DataHelper();
                }
            }
        }
        return instance;
    }

    public interface DownloadCallback {
        public void onSuccess(String filePath);
        public void onFailure();
    }

    ProgressDialog mProgressDialog;
    /**
     * flag only controls whether the dialog is shown; the dialog is created in every case, and the
     * handler hooks check it for null before acting. A null or empty URL skips the request, and no
     * callback runs.
     */
    public void doDownload(boolean flag, final Context mContext, String downloadUrl, final DownloadCallback callback){
        if (!TextUtils.isEmpty(downloadUrl)) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(mContext.getString(R.string.loading));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMax(100);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // The final false leaves the bar determinate, so values passed to setProgress are
            // drawn against the max of 100.
            mProgressDialog.setIndeterminate(false);
            if (flag) {
                mProgressDialog.show();
            }

            // 下载apk
            ApiUtils.get(downloadUrl, null, new FileAsyncHttpResponseHandler(mContext) {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, final File file) {
                            // Exceptions thrown here, including from the callback or the log line,
                            // are caught and printed so they don't escape the handler.
                            try {
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                    callback.onFailure();
                                }
                                DebugLog.e("DownloadUrl" + throwable.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File file) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();

                                // The file the handler saved is copied to BaseApp.APK_FILE inside
                                // the app's file directory, and the path of that copy is what the
                                // callback receives.
                                filePath = new File(FileUtil.getFilePath(Constans.FILE_DIR_NAME), BaseApp.APK_FILE).getAbsolutePath();
                                FileUtil.copyFiles(file.getAbsolutePath(),filePath,true);
                                // An exception thrown by the success callback is turned into an
                                // onFailure call on the same callback.
                                try {
                                    callback.onSuccess(filePath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onFailure();
                                }
                            }
                            DebugLog.e("DownloadUrl" + "onSuccess");

                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {
                            super.onProgress(bytesWritten, totalSize);
                            if (mProgressDialog != null) {
                                // Turns bytes into a 0–100 percentage; e.g. 512 of 2048 bytes
                                // gives 0.25, which rounds to 25.
                                float progress = bytesWritten / (totalSize * 1.0f);
                                int progressB = Math.round(progress * 100);
                                DebugLog.e("下载进度:" + progressB);
                                mProgressDialog.setProgress(progressB);
                            }

                        }

                    }
            );
        }else{
            DebugLog.e("下载链接不存在");
        }

    }
}
