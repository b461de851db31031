/*
 * Handles a tap on a notification by opening the app and passing on the notification's "message"
 * flag and "msg" string array inside a Bundle stored under the "launchBundle" extra. It first asks
 * BaseApp for the current activity count to decide whether the app process is still running. If
 * that works, MainActivity is opened directly. If the lookup throws, the package's launch intent
 * starts the app from its entry screen instead.
 */
package dalnetro.risk.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import dalnetro.risk.BaseApp;
import dalnetro.risk.activitys.MainActivity;
import dalnetro.risk.utils.DebugLog;

//点击消息通知，打开MainActivity，如果程序已经关闭，重新打开程序
public class NotificationReceiver extends BroadcastReceiver {
  /**
   * -1 means the activity count could not be read, and that value selects the relaunch branch
   * below.
   */
  int activityStackSize = -1;

  @Override
  public void onReceive(final Context context, Intent intent) {
    try {
      activityStackSize = BaseApp.getInstance().getCurrentActivitySize();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Any count that was read, including zero, counts as a running process.
    if (activityStackSize != -1) {
      DebugLog.e("NotificationReceiverthe app process is alive");
      Intent mainintent = new Intent(context, MainActivity.class);
      Bundle bundle = new Bundle();
      bundle.putBoolean("message", intent.getBooleanExtra("message", false));
      bundle.putStringArray("msg", intent.getStringArrayExtra("msg"));
      // NEW_TASK is required because the context given to a receiver is not an activity.
      mainintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mainintent.putExtra("launchBundle", bundle);
      context.startActivity(mainintent);
    } else {
      DebugLog.e("NotificationReceiverthe app process is dead");
      // Uses the app's launcher entry so a dead process starts the normal way, with the bundle
      // carried along.
      Intent mainintent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      // RESET_TASK_IF_NEEDED together with NEW_TASK brings an existing task to the front, or
      // starts a fresh one.
      mainintent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
      Bundle bundle = new Bundle();
      bundle.putBoolean("message", intent.getBooleanExtra("message", false));
      bundle.putStringArray("msg", intent.getStringArrayExtra("msg"));
      mainintent.putExtra("launchBundle", bundle);
      context.startActivity(mainintent);
    }
  }
}
