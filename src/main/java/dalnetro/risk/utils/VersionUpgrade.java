/*
 * Deletes any earlier downloaded package, then asks the user to upgrade. The dialog offers no
 * cancel when the running version sorts below BaseApp.LowVersion. Confirming starts a download
 * whose result callbacks post message 0 or -1 to HandlerClass. On 0 the handler opens the package
 * installer, and on -1 it either closes the activity (forced upgrade) or shows a toast.
 */
package dalnetro.risk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.SoftReference;

import dalnetro.risk.BaseApp;
import dalnetro.risk.models.Constans;

public class VersionUpgrade {
	/**
	 * Static, so the handler reaches it without an instance. Every new VersionUpgrade replaces it.
	 * The handler casts it to Activity, so it must be one.
	 */
	private static Context _Home = null;
	private Boolean showCancel;
	private Handler UpgradeHandler = null;
	private boolean DownloadCancel = false;
	
	public VersionUpgrade(Context home){
		_Home = home;
		UpgradeHandler = new HandlerClass(this);	
	}
	
	public interface UpdatenCallback{
		public boolean update = false;
		
		void Confrim();
		void cancel();
	}
	
	/**
	 * 检查版本
	 */
	public void check(boolean checkSave, final UpdatenCallback updatenCallback){
		try {
			File file = new File(FileUtil.getFilePath(Constans.FILE_DIR_NAME), BaseApp.APK_FILE);
			file.delete();
		} catch (Exception ignored) {
		}
		
		String promptText = BaseApp.DownloadTip == null ? "" : BaseApp.DownloadTip;
		// compareToIgnoreCase compares character by character, so "1.10" sorts before "1.9".
		if(BaseApp.LowVersion != null && BaseApp.AppVersion.compareToIgnoreCase(BaseApp.LowVersion) < 0) {
			promptText += "\n\n您的版本过低，现在必须升级，是否继续?";
			this.showCancel = false;
		}else{
			this.showCancel = true;
			promptText += "\n\n是否现在升级?";
		}
		
		if (this.showCancel) {
			AlertDialog.Builder builder = new AlertDialog.Builder(_Home);
			// Drops the first BaseApp.VersionPref characters of the new version string for the
			// title.
			builder.setTitle("新版本 " + BaseApp.NewVersion.substring(BaseApp.VersionPref))
				.setMessage(promptText)
				.setCancelable(false)
				.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							upgrade();
							updatenCallback.Confrim();
							dialog.dismiss();
						}
					}) .setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							try {
								// Records the declined version and the time in seconds as
								// "version,seconds" under "NewVersion" in the package-named
								// preferences. Write failures are ignored.
								SharedPreferences mPref = _Home.getSharedPreferences(_Home.getPackageName(), 0);
								SharedPreferences.Editor mPrefEdit = mPref.edit();
								long timer = System.currentTimeMillis() / 1000;
								mPrefEdit.putString("NewVersion", BaseApp.NewVersion + "," + timer);
								mPrefEdit.commit();
							} catch (Exception ignored) {
							}
							updatenCallback.cancel();
							dialog.dismiss();
						}
					}) .show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(_Home);
			builder.setTitle("新版本 " + BaseApp.NewVersion.substring(BaseApp.VersionPref))
				.setMessage(promptText)
				.setCancelable(false)
				.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
		            		upgrade();
							updatenCallback.Confrim();
							dialog.dismiss();
						}
					}) .show();
		}
	}
	
	private void upgrade() {		
		try {
			// The callbacks post to UpgradeHandler, so the install or failure handling runs on the
			// thread whose Looper the handler was created with.
			DataHelper.getInstance().doDownload(true, _Home, BaseApp.DownloadUrl, new DataHelper.DownloadCallback() {
                @Override
                public void onSuccess(String filePath) {
                	UpgradeHandler.sendEmptyMessage(0);
                }

                @Override
                public void onFailure() {
                	UpgradeHandler.sendEmptyMessage(-1);
                }
            });
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Holds the upgrader softly; the message handling itself uses only the static _Home.
	 */
	private static class HandlerClass extends Handler {
		SoftReference<VersionUpgrade> mUpgrade;

		public HandlerClass(VersionUpgrade upgrade){
			mUpgrade = new SoftReference<VersionUpgrade>(upgrade);
		}
		
		@Override
		public void handleMessage(Message msg){
			VersionUpgrade upgrade = mUpgrade.get();
			
			if (msg.what == 0) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens the same path that check() deletes before prompting, then finishes the
				// activity.
				intent.setDataAndType(Uri.fromFile(new File(FileUtil.getFilePath(Constans.FILE_DIR_NAME), BaseApp.APK_FILE)), 
						"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_Home.startActivity(intent);
				((Activity) _Home).finish();
			} else {
				if(BaseApp.LowVersion != null && BaseApp.AppVersion.compareToIgnoreCase(BaseApp.LowVersion) < 0) {
					((Activity) _Home).finish();
				}else{
					Toast.makeText(_Home, "新版本下载失败，请稍后再试!", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
