/*
 * Background service that runs a single polling worker thread. onStartCommand starts a worker
 * unless one is running, and onDestroy asks it to stop. Every 500 ms the worker tells the user
 * client whether the app is in the foreground and rotates the home-screen widget through the
 * stocks. When any network is connected, it loads prices, polls the user client, and fetches HS300
 * data while in the foreground.
 */
package dalnetro.risk.service;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.RemoteViews;

import java.util.List;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.Widget;
import dalnetro.risk.home.Home;
import dalnetro.risk.tools.HTTP;

public class MyService extends Service
{
	/**
	 * Minimum milliseconds between widget refreshes, so each stock stays on the widget for about
	 * five seconds.
	 */
	final static int WIDGET_TIMEOUT = 5000;
	
	WorkThread task = null;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		closeTask();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);
		startTask();
		// If the system kills the service, it restarts it and delivers the last intent again.
		return START_REDELIVER_INTENT;
	}

	void startTask()
	{
		// Repeated start commands reuse a running worker; a new one is made only when none exists
		// or the old one was told to exit.
		if ((task == null) || task.ExitFlag)
		{
			task = new WorkThread();
			task.ServiceInst = this;
			task.start();
		}
	}
	
	void closeTask()
	{
		if (task != null)
		{
			// The worker stops at its next loop check. Dropping the reference lets a later start
			// create a fresh thread while the old one finishes.
			task.ExitFlag = true;
			task = null;
		}
	}
	
	static class WorkThread extends Thread
	{
		MyService ServiceInst = null;
		boolean   ExitFlag = false;
		
		PowerManager      mPowerManager;
		ActivityManager   mActivityManager;
		ConnectivityManager mNetworkManager;
		AppWidgetManager  mWidgetManager;
		
		/**
		 * True only when a process named after this package has foreground importance.
		 */
		boolean isAppFront()
		{
			boolean flag = false;
			List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
			if (processes != null)
			{
				String PackageName = ServiceInst.getPackageName();
				for (ActivityManager.RunningAppProcessInfo process : processes)
				{
					if (process.processName.equals(PackageName) && (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND))
					{
						flag = true;
						break;
					}
				}
			}
			return flag;
		}
		
		int    WidgetShowIndex = 0;
		long   WidgetShowTime = 0;
		
		/**
		 * Returns true only when widgets were actually redrawn; it returns false inside the
		 * timeout window or when no widget instances exist.
		 */
		boolean refreshWidget()
		{
			if ((System.currentTimeMillis() - WidgetShowTime) < WIDGET_TIMEOUT)
				return false;
			ComponentName comp = new ComponentName(ServiceInst, Widget.class);
			int[] ids = mWidgetManager.getAppWidgetIds(comp);
			if (ids.length == 0)
				return false;
			// Wraps the rotation: with 3 stocks the index runs 0, 1, 2, 0.
			if (WidgetShowIndex >= StockData.countStock())
				WidgetShowIndex = 0;
			StockData sd = StockData.getStock(WidgetShowIndex);
			CharSequence text;
			int color;
			for (int i = 0; i < ids.length; i++)
			{
				RemoteViews views = new RemoteViews(ServiceInst.getPackageName(), R.layout.widget);
				// With no stock the app name is shown; otherwise the name plus the code without
				// its first two characters.
				text = sd == null ? ServiceInst.getText(R.string.app_name) : sd.Name + " " + sd.Code.substring(2);
				views.setTextViewText(R.id.wg_code, text);
				text = (sd == null) || (sd.Day == 0) || (sd.Time == 0) ? "" : StockData.formatDate(sd.Day).substring(3) + " " + StockData.formatTime(sd.Time).subSequence(0, 5);
				views.setTextViewText(R.id.wg_time, text);
				// The risk icon appears only for a negative Signal.
				views.setImageViewResource(R.id.wg_risk, (sd == null) || (sd.Signal >= 0) ? R.drawable.blank : R.drawable.risk);
				color = G.TextColor;
				// A zero price or close shows placeholders instead of a computed rate; with no
				// stock the fields are blank.
				if ((sd == null) || !StockData.notZero(sd.Price) || !StockData.notZero(sd.Close))
				{
					text = sd == null ? "" : "--.--";
					views.setTextViewText(R.id.wg_price, text);
					text = sd == null ? "" : "-.--%";
					views.setTextViewText(R.id.wg_rate, text);
				}
				else
				{
					// Colour compares price with the previous close; an equal price keeps the
					// normal text colour.
					if (sd.Price > sd.Close)
						color = G.UpColor;
					else if (sd.Price < sd.Close)
						color = G.DownColor;
					views.setTextViewText(R.id.wg_price, StockData.formatPrice(sd.Price, sd.Dot,8));
					views.setTextViewText(R.id.wg_rate, StockData.formatRateEx(sd.Price, sd.Close,7));
				}
				views.setTextColor(R.id.wg_price, color);
				views.setTextColor(R.id.wg_rate, color);
				
				Intent intent = new Intent(ServiceInst, Home.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendingIntent = PendingIntent.getActivity(ServiceInst, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.mywidget, pendingIntent);
				mWidgetManager.updateAppWidget(ids[i], views);
			}
			WidgetShowTime = System.currentTimeMillis();
			WidgetShowIndex ++;
			return true;
		}
		
		boolean hasNetwork()
		{
			NetworkInfo[] info = mNetworkManager.getAllNetworkInfo();
			if (info != null)
			{
				for (int i = 0; i < info.length; i++)
				{
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
				}
			}
			return false;
		}

		@Override
		public void run()
		{
			mPowerManager = (PowerManager)ServiceInst.getSystemService(POWER_SERVICE);
			mActivityManager = (ActivityManager)ServiceInst.getSystemService(ACTIVITY_SERVICE);
			mNetworkManager = (ConnectivityManager)ServiceInst.getSystemService(CONNECTIVITY_SERVICE);
			mWidgetManager = AppWidgetManager.getInstance(ServiceInst);
			
			boolean activity, update;
			while (!ExitFlag)
			{
				try
				{
					activity = isAppFront();
					G.UserClient.setHasActivity(activity);
					update = refreshWidget();
					if (hasNetwork())
					{
						// Prices load only when the app is in front or the widget was just
						// redrawn, so they are not loaded in the background between widget
						// refreshes.
						if (activity || update)
							StockData.loadPrice(ServiceInst);
						G.UserClient.pooling();
						if (activity)
							StockData.getHS300();
					}
				}
				catch (Exception e)
				{
				}
				try
				{
					Thread.sleep(500);
				}
				catch (Exception e)
				{
				}
			}
			// Cleanup runs only after the loop exits, releasing the service and shutting down
			// HTTP.
			ServiceInst = null;
			HTTP.shutdown();
		}
	};
}
