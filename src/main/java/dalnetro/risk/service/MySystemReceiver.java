/*
 * Starts the background service on every broadcast it receives; for the alarm action it then
 * blocks for one second.
 */
package dalnetro.risk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dalnetro.risk.G;

public class MySystemReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		G.startService(context);
		if ("dalnetro.risk.alarm".equals(intent.getAction()))
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (Exception e)
			{
			}
		}
	}
}
