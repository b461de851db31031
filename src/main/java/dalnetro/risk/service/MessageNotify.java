/*
 * Posts and clears status-bar notifications for incoming messages, one per sender id, using
 * SYSTEM_MESSAGE_ID when the sender field is empty. showMessageNotify reads a string array where
 * index 2 is the sender id, 3 the title, and 4 and 5 feed MessageParser.getText.
 * cancelMessageNotify clears one sender, or every id in the unread list when given null. Both
 * methods map ids the same way, so a cancel finds what a show posted.
 */
package dalnetro.risk.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.home.Home;
import dalnetro.risk.message.MessageParser;

public class MessageNotify
{
	static int  SYSTEM_MESSAGE_ID = 100;
	/**
	 * Time of the last posted notification, shared across calls so that a burst of messages plays
	 * sound only once.
	 */
	static long MessageTimestamp = 0;
	
	public static void showMessageNotify(Context context, String[] msg)
	{
		try
		{
			int uid;
			if ((msg[2] != null) && (msg[2].length() != 0))
				uid = Integer.parseInt(msg[2]);
			else
				uid = SYSTEM_MESSAGE_ID;
			String mtext = MessageParser.getText(Integer.parseInt(msg[4]), msg[5]);
			long t = System.currentTimeMillis();
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notify = new Notification(R.drawable.icon, msg[3] + "：" + mtext, t);
			notify.flags |= Notification.FLAG_AUTO_CANCEL;
			// Two messages 400 ms apart: the first sounds and the second is silent; because the
			// timestamp is updated even when silent, a steady stream stays quiet.
			if ((t - MessageTimestamp) > 1000)
				notify.defaults |= Notification.DEFAULT_SOUND;
			MessageTimestamp = t;
			Intent intent = new Intent(context, Home.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("message", true);
			// A distinct action per call makes each PendingIntent distinct instead of reusing the
			// previous one.
			intent.setAction("" + t);
			PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			int unread = G.UserClient.MyMessage.getUnreadCount(msg[2]);
			// Nothing is posted unless the sender still has unread messages.
			if (unread > 0)
			{
				// With 3 unread messages the text becomes "[3条] " followed by the message text.
				notify.setLatestEventInfo(context, msg[3], (unread > 1 ? "[" + unread + "条] " : "") + mtext, pending);
				manager.notify(uid, notify);
			}
		}
		catch (Exception e)
		{
		}
	}
	
	public static void cancelMessageNotify(Context context, String uid)
	{
		try
		{
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (uid != null)
			{
				manager.cancel(uid.length() == 0 ? SYSTEM_MESSAGE_ID : Integer.parseInt(uid));
			}
			else
			{
				String[] unread = G.UserClient.MyMessage.getUnreadList();
				for (int i = 0; i < unread.length; i++)
					manager.cancel((unread[i] == null) || (unread[i].length() == 0) ? SYSTEM_MESSAGE_ID : Integer.parseInt(unread[i]));
			}
		}
		catch (Exception e)
		{
		}
	}
}
