/*
 * Downloads a file over HTTP into G.FilePath behind a horizontal progress dialog, then opens it
 * with the package installer. download() deletes any old copy, shows the dialog and starts a
 * worker thread that streams the response to disk and passes a success flag, together with
 * mDownloadResult, to the WaitDialog's callback. mDownloadResult dismisses the dialog and either
 * launches the install intent and the caller's startInstall callback, or shows a failure alert.
 * The dialog's cancel button only sets mDownloadCancel, which the thread checks between reads.
 */
package dalnetro.risk.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import dalnetro.risk.G;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadInstall {
	Context mContext = null;
	WaitDialog  mWaitDialog = null;
	String mTitle = null;
	String mUrl = null;
	String mApkFile = null;
	Util.Callback mStartInstall = null;
	ProgressDialog mDownloadDialog = null;
	/**
	 * Set by the cancel button on the UI thread and read by the download thread; once it is set,
	 * the thread stops and reports no result at all.
	 */
	boolean mDownloadCancel = false;
	
	public DownloadInstall(Context context, WaitDialog wd) {
		mContext = context;
		mWaitDialog = wd;
	}
	
	public void download(String title, String url, String fn,
			Util.Callback startInstall) {
		mTitle = title;
		mUrl = url;
		mApkFile = fn;
		mStartInstall = startInstall;
		
		//delete old apk
		try {
			File f = new File(G.FilePath, mApkFile);
			f.delete();
		}catch(Exception ex) {
		}
		
		//show progress dialog
		mDownloadDialog = new ProgressDialog(mContext);
		mDownloadDialog.setTitle(mTitle);
		mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The back key cannot close the dialog, so leaving early goes through the cancel button.
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				"取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDownloadCancel = true;
				Toast.makeText(mContext, "软件下载被取消!", Toast.LENGTH_LONG).show();
			}
		});
		mDownloadDialog.show();
		
		//start download thread
		Thread t = new Thread() {
			@Override
			public void run()  {
				try {
					//http download
					HttpParams params = new BasicHttpParams();
				    HttpConnectionParams.setConnectionTimeout(params, 15000);
				    HttpConnectionParams.setSoTimeout(params, 15000);
				    DefaultHttpClient httpClient = new DefaultHttpClient(params);
				    HttpResponse response = httpClient.execute(new HttpGet(mUrl));
				    StatusLine sl = response.getStatusLine();
				    if (sl.getStatusCode() != 200) {
				    	//http err
				    	throw new Exception("http request return " + sl.getStatusCode());
				    }
				    //start read from http
				    HttpEntity httpEntity = response.getEntity();
				    long size = httpEntity.getContentLength();
				    // The progress maximum is in KB, so a 1,048,576-byte body gives 1024.
				    mDownloadDialog.setMax((int) (size / 1024 ));
				    InputStream in = httpEntity.getContent();
				    File outFile = new File(G.FilePath, mApkFile);
				    FileOutputStream out = new FileOutputStream(outFile);
				    byte[] b = new byte[4096];
				    int r, sum = 0;
				    while (((r = in.read(b)) >= 0) && !mDownloadCancel) {
				    	if (r == 0) {
				    		//no data, wait a moment
				    		sleep(100);
				    		continue;
				    	}
				    	if (mDownloadCancel)
				    		break;
				    	out.write(b, 0, r);
						sum += r;
						// Progress is reported in steps of about a tenth of the size: with
						// 1,048,576 bytes and 4096-byte reads, 26 reads make sum 106,496, which
						// reaches 104,857, so 104 KB is added and sum resets.
						if (sum >= size / 10) {
							mDownloadDialog.incrementProgressBy(sum / 1024);
							sum = 0;
							sleep(200);		//show progress
						}
					}
				    out.flush();
				    out.close();
				    //download finish/cancel
				    if (!mDownloadCancel)
				    	mWaitDialog.callback(mDownloadResult, true);
				} catch (Exception ex) {
					mWaitDialog.callback(mDownloadResult, false);
				}
			};
		};
		t.start();
	}
	
	Util.Callback mDownloadResult = new Util.Callback() {
		@Override
		public Object onCallback(Object obj) {
			mDownloadDialog.dismiss();
			// True means the whole body was written; false covers a non-200 status and any
			// exception thrown during the download.
			if ((Boolean) obj) {
				//start intent to install
				Intent intent = new Intent(Intent.ACTION_VIEW);  
				intent.setDataAndType(Uri.fromFile(new File(G.FilePath, mApkFile)),
						"application/vnd.android.package-archive");  
				mContext.startActivity(intent);
				if (mStartInstall != null)
					mStartInstall.onCallback(null);
			} else {
				Util.alert(mContext, mTitle + "下载失败!", null, null);
			}
			return null;
		}
	};
}
