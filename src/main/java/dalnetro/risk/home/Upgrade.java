/*
 * Offers, downloads and hands off an app update. check() decides from the global version fields in
 * G whether to prompt. If the user accepts, upgrade() streams the APK to a file on a background
 * thread while a progress dialog is shown. The file is kept only if its package name and
 * signatures match the installed app. HandlerClass then either launches the installer or reports
 * the failure on the handler's thread. When AppVersion is below LowVersion the update is
 * mandatory, so declining, cancelling or a failed download closes Home.
 */
package dalnetro.risk.home;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashSet;

import dalnetro.risk.G;
import dalnetro.risk.tools.Util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Upgrade
{
	private Home _Home = null;
	private Handler UpgradeHandler = null;
	private ProgressDialog DownloadDialog = null;
	/**
	 * Set by the dialog's cancel button and polled by the download loop, which stops writing and
	 * skips verification and the final message once it is true.
	 */
	private boolean DownloadCancel = false;
	
    public Upgrade(Home home)
    {
    	_Home = home;
    	// Handler's no-argument constructor binds to the current thread's looper, so Upgrade must
    	// be built on a looper thread, such as the UI thread, for the results to arrive there.
    	UpgradeHandler = new HandlerClass(this);
    }
    
    public void check(boolean checkSave)
    {
    	try
    	{
    		// Removes any APK left by an earlier download before deciding anything; a failed
    		// delete is ignored.
    		File file = new File(G.FilePath, G.APK_FILE);
    		file.delete();
    	}
    	catch(Exception e) {}
    	
    	if(G.AppVersion!=null && G.NewVersion!=null && G.DownloadUrl!=null && 
    			G.AppVersion.compareToIgnoreCase(G.NewVersion)<0) // 本地版本<网上最新版本?
    	{
    		if(checkSave)
    		{
	    		try
	    		{
		    		SharedPreferences mPref = _Home.getSharedPreferences(_Home.getPackageName(), 0);
		    		// The preference holds "version,seconds". If the stored time is t and now is
		    		// t+3600, the gap is below 21600 and check returns without prompting.
		    		String ver[] = mPref.getString("NewVersion", "").split(",");
		    		if(G.NewVersion.equals(ver[0]))
		    		{
		    			// A missing or non-numeric second field throws, and the catch below lets
		    			// the prompt go ahead.
		    			int t = Integer.parseInt(ver[1]);
		    			long now = System.currentTimeMillis() / 1000;
		    			
		    			if((now-t)<6*60*60) return; // 避免频繁弹出提示
		    		}
	    		}
	    		catch(Exception e) {}
    		}
    		
    		String tip = G.DownloadTip==null ? "" : G.DownloadTip;
    		// Below LowVersion the message asks for a mandatory upgrade, and declining it later
    		// closes Home.
    		if(G.LowVersion!=null && G.AppVersion.compareToIgnoreCase(G.LowVersion)<0)
    		{
    			tip += "\n\n您的版本过低，现在必须升级，是否继续?";
    		}
    		else tip += "\n\n是否现在升级?";
    		
    		Util.confirm(_Home, tip, "新版本 "+G.NewVersion.substring(G.VersionPref), new Util.Callback()
			{
				@Override
				public Object onCallback(Object arg)
				{
					// The callback argument is the user's yes/no choice as a Boolean.
					if((Boolean) arg)
					{
						upgrade();
					}
					else if(G.LowVersion!=null && G.AppVersion.compareToIgnoreCase(G.LowVersion)<0)
					{
						_Home.finish();
					}
					else // 保存时间记录，避免频繁弹出
					{
						try 
						{
							SharedPreferences.Editor mPref = _Home.getSharedPreferences(_Home.getPackageName(), 0).edit();
							// Only a voluntary decline records the version and the time in
							// seconds, which starts the six-hour quiet period for check(true).
							mPref.putString("NewVersion", G.NewVersion+","+System.currentTimeMillis()/1000);
							mPref.commit();
						} 
						catch (Exception e) {;}
					}
					
					return null;
				}
			});
    	}
    }
    
    private void upgrade()
    {
    	DownloadDialog = new ProgressDialog(_Home);
		DownloadDialog.setTitle("版本 "+G.NewVersion.substring(G.VersionPref)+" 下载中...");
		DownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The dialog cannot be dismissed by back or outside taps, so only this button or a handler
		// message closes it.
		DownloadDialog.setCancelable(false);
		DownloadDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				DownloadCancel = true;
				if(G.LowVersion!=null && G.AppVersion.compareToIgnoreCase(G.LowVersion)<0)
				{
					_Home.finish();
				}
				else Toast.makeText(_Home, "新版本下载被取消!", Toast.LENGTH_LONG).show();
			}
		});
		
		// 开启对话框
		DownloadDialog.show();
	
		// 启动下载线程
		new Thread()
		{
			public void run()
			{
				try 
				{ 
					HttpParams httpPrams = new BasicHttpParams();
					// Both connecting and each read wait at most 15 seconds before throwing, which
					// sends the failure message.
					HttpConnectionParams.setConnectionTimeout(httpPrams, 15000); // 15秒超时
					HttpConnectionParams.setSoTimeout(httpPrams, 15000);

					DefaultHttpClient http = new DefaultHttpClient(httpPrams); // HttpClient用于连接服务器
					HttpResponse response= http.execute(new HttpGet(G.DownloadUrl)); // 连接服务器
					StatusLine status = response.getStatusLine();				
					if(status.getStatusCode() != HttpStatus.SC_OK)
						throw new Exception("http request return "+status.getStatusCode());
					
					HttpEntity entity = response.getEntity();
					
					long size = entity.getContentLength() ;					
					// Progress is counted in KB. An unknown length is -1, which gives a max of 0.
					DownloadDialog.setMax((int)(size/1024));
					
					InputStream in = entity.getContent();
					
					File file = new File(G.FilePath, G.APK_FILE);
					FileOutputStream out = new FileOutputStream(file); 
		
					// 读取数据并存储
					int c=0;
					int step=0;
					byte[] buffer = new byte[4096];	
					// The loop ends at end of stream, when read returns -1, or on cancel;
					// zero-byte reads wait 100 ms and retry.
					while((c=in.read(buffer))>=0 && !DownloadCancel)
					{
						if(c==0) 
						{
							Thread.sleep(100);
							continue; 
						}
						
						if(DownloadCancel) break;
						out.write(buffer, 0, c); 
						
						step+=c;
						// Progress advances about once per tenth of the size. For 1,048,576 bytes
						// the threshold is 104,857, reached after 26 reads of 4096 bytes
						// (106,496), which adds 104 KB and then sleeps 200 ms.
						if(step>=(size/10))
						{
							DownloadDialog.incrementProgressBy(step/1024);
							step = 0;
							
							Thread.sleep(200);
						}
					}
					out.flush();
					out.close();
					
					// A mismatching file is deleted so the installer never sees it, and the
					// exception routes to the failure message.
					if(DownloadCancel==false && !hasAppSignature(file))
					{
						file.delete();
						throw new Exception("package signature mismatch");
					}
					
					// A cancelled download sends no message, since the cancel button already
					// handled the outcome.
					if(DownloadCancel==false) UpgradeHandler.sendEmptyMessage(0);
				} 
				catch(Exception e)
				{
					UpgradeHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
    }
    
    /**
     * Returns true only if the archive parses with at least one signature, names this app's
     * package, and its signature set equals the installed one; any exception returns false.
     */
    private boolean hasAppSignature(File file)
    {
    	try
    	{
    		PackageManager pm = _Home.getPackageManager();
    		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
    		PackageInfo installed = pm.getPackageInfo(_Home.getPackageName(), PackageManager.GET_SIGNATURES);
    		if(archive==null || archive.signatures==null || archive.signatures.length==0 || installed.signatures==null)
    			return false;
    		if(!_Home.getPackageName().equals(archive.packageName))
    			return false;
    		return new HashSet<Signature>(Arrays.asList(archive.signatures)).equals(
    				new HashSet<Signature>(Arrays.asList(installed.signatures)));
    	}
    	catch(Exception e)
    	{
    		return false;
    	}
    }
    
    // 避免泄露的Handler
    private static class HandlerClass extends Handler
	{
		/**
		 * Held softly so the pending handler does not keep Upgrade and its Home strongly
		 * reachable.
		 */
		SoftReference<Upgrade> mUpgrade;
		
		public HandlerClass(Upgrade upgrade)
		{
			mUpgrade = new SoftReference<Upgrade>(upgrade);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			Upgrade upgrade = mUpgrade.get();
			
			upgrade.DownloadDialog.dismiss();
			
			// Message 0 opens the saved APK with the package-archive MIME type, which starts the
			// system installer, and then closes Home.
			if(msg.what==0) // download OK
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(G.FilePath, G.APK_FILE)), "application/vnd.android.package-archive");
				upgrade._Home.startActivity(intent);
				upgrade._Home.finish();
			}
			else
			{
				// Any other message is a failure: a mandatory upgrade closes Home, while an
				// optional one only shows a toast.
				if(G.LowVersion!=null && G.AppVersion.compareToIgnoreCase(G.LowVersion)<0)
				{
					upgrade._Home.finish();
				}
				else Toast.makeText(upgrade._Home, "新版本下载失败，请稍后再试!", Toast.LENGTH_LONG).show();
			}
		}
	}
}
