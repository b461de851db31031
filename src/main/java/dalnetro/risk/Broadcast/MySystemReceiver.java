/*
 * Starts the app's service through BaseApp on every broadcast this receiver gets and logs the
 * action. For the "dalnetro.risk.alarm" action it also blocks the receiving thread for one second.
 */
package dalnetro.risk.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import dalnetro.risk.BaseApp;

// 收到广播时拉起服务。
public class MySystemReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    BaseApp.startService(context);
    Log.e(MySystemReceiver.class.getSimpleName(), "广播动作：" + intent.getAction());
    if ("dalnetro.risk.alarm".equals(intent.getAction())) {

      try {
        // Runs on the thread that called onReceive; an interruption or any other exception is
        // swallowed.
        Thread.sleep(1000);
      } catch (Exception e) {

      }
    }
  }
}
