/*
 * Runs a background loop inside a service: starting the service launches a WorkThread, and
 * destroying it tells that thread to stop. About every 500 ms the thread records whether the app
 * is in the foreground and steps the home-screen widgets through the stock list at most every 5
 * seconds. When a network is available it also loads prices, polls BaseApp.UserClient and calls
 * StockData.getHS300.
 */
package dalnetro.risk.services;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.RemoteViews;

import java.util.List;

import dalnetro.risk.BaseApp;
import dalnetro.risk.Broadcast.AppWidget;
import dalnetro.risk.R;
import dalnetro.risk.activitys.MainActivity;
import dalnetro.risk.models.StockData;
import dalnetro.risk.utils.NetWorkUtils;

public class MyService extends Service {
	
	public MyService() {
	
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		this.closeTask();
		super.onDestroy();
	}
	
    @Override  
    public int onStartCommand(Intent intent, int flags, int startId) {  
	 	startTask();
	 	// START_STICKY asks the system to recreate the service after it is killed, which calls
	 	// onStartCommand again and restarts the loop.
	 	return START_STICKY;
    }  
	
    WorkThread task = null;

    void startTask() {
		// onStartCommand can run many times; a new thread starts only when none exists or the
		// previous one was told to exit, so repeated starts reuse the running thread.
		if (task==null||task.ExitFlag) {
			task = new WorkThread();
			task.myService = this;
			task.start();
		}
    }
    
    void closeTask() {
	    if (task!=null) {
	    	// The thread checks the flag only at the top of its loop, so it may finish one more
	    	// pass, including up to about 500 ms of sleep, after this returns.
	    	task.ExitFlag = true;
			task = null;
	    }	    	
    }
	
    static final int WIDGET_TIMEOUT = 5000; //毫秒

    static class WorkThread extends Thread {
		MyService myService = null;
		PowerManager mPowerManager;
		ActivityManager mActivityManager;
		ConnectivityManager mNetworkManager;
		AppWidgetManager mWidgetManager;
		boolean ExitFlag = false;
		int WidgetShowIndex = 0;
		long WidgetShowTime = 0;

		//检测是否在前台运行，返回true则在前台运行
		boolean isAppFront() {
            boolean ret = false;
            List<ActivityManager.RunningAppProcessInfo> processlist = mActivityManager.getRunningAppProcesses();
            if (processlist != null) {
                final String packageName = myService.getPackageName();
                for (ActivityManager.RunningAppProcessInfo process : processlist) {
                    if (process.processName.equals(packageName)  
                    		&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    	ret = true;
                    	break;
                    }
                }
            } 
            return ret;
		}

		boolean refreshWidget() {
			// Returns false without drawing while less than WIDGET_TIMEOUT has passed since the
			// last redraw.
			if (System.currentTimeMillis() - WidgetShowTime < WIDGET_TIMEOUT)
				return false;
			int[] ids = mWidgetManager.getAppWidgetIds(new ComponentName(myService, AppWidget.class));
			if (ids.length == 0)
				return false;
			// Wraps the rotation index, so with three stocks successive redraws show 0, 1, 2, 0;
			// if getStock returns null, the app name shows with blank fields.
			if (WidgetShowIndex >= StockData.countStock())
				WidgetShowIndex = 0;
			StockData sd = StockData.getStock(WidgetShowIndex);
			for (int i=0;i<ids.length;i++) {
		        RemoteViews views = new RemoteViews(myService.getPackageName(), R.layout.widget);
				views.setTextViewText(R.id.wg_code, sd==null?myService.getText(R.string.app_name):(sd.Name+" "+sd.Code.substring(2)));
				views.setTextViewText(R.id.wg_time, (sd==null||sd.Day==0||sd.Time==0)?""
						:(StockData.formatDate(sd.Day).substring(3)+" "+StockData.formatTime(sd.Time).subSequence(0, 5)));
				// Price and rate show placeholders when either the price or the close is zero.
				if (sd == null || (!StockData.notZero(sd.Price)) || (!StockData.notZero(sd.Close))) {
					views.setTextViewText(R.id.wg_price, sd==null?"":"--.--");
					views.setTextViewText(R.id.wg_rate, sd==null?"":"-.--%");
				} else {
					views.setTextViewText(R.id.wg_price, StockData.formatPrice(sd.Price, sd.Dot, 8));
					views.setTextViewText(R.id.wg_rate, StockData.formatRateEx(sd.Price, sd.Close, 7));
				}
		        Intent intent = new Intent(myService, MainActivity.class);
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        PendingIntent pendingIntent = PendingIntent.getActivity(myService, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		        views.setOnClickPendingIntent(R.id.mywidget, pendingIntent);
		        mWidgetManager.updateAppWidget(ids[i], views);
			}
			WidgetShowTime = System.currentTimeMillis();
			WidgetShowIndex++;
			return true;
		}

		@Override
		public void run() {
			mPowerManager = (PowerManager)myService.getSystemService(Context.POWER_SERVICE);
			mActivityManager = (ActivityManager)myService.getSystemService(Context.ACTIVITY_SERVICE);
			mNetworkManager = (ConnectivityManager)myService.getSystemService(Context.CONNECTIVITY_SERVICE);
			mWidgetManager = AppWidgetManager.getInstance(myService);

			while (!ExitFlag) {
				// Any exception in a pass is swallowed so the loop keeps running.
				try {
					boolean hasActivity = isAppFront();
					BaseApp.UserClient.setHasActivity(hasActivity); 
					boolean hasWidget = refreshWidget();
					if (NetWorkUtils.isNetworkAvailable(myService)) {
						// hasWidget is true only on a pass that actually redrew, so with widgets
						// alone prices load about every 5 seconds, but about every 500 ms while
						// the app is in front.
						if (hasActivity || hasWidget)
							StockData.loadPrice(myService);
						BaseApp.UserClient.pooling();
						if (hasActivity)
							StockData.getHS300();
					}
				} catch (Exception e) {
				}
				try {
					sleep(500);
				} catch (Exception e) {
					
				}
			}
			myService = null;
		}
    }
    
}
