/*
 * Posts and clears status-bar notifications. showMessageNotify reads a string array: index 2 is
 * the notification id, 3 the title, and 4 and 5 the type and body that MessageParser.getText turns
 * into the text. Tapping the notification sends a broadcast to NotificationReceiver carrying the
 * whole array. cancelMessageNotify removes one notification by id, or for a null id every id in
 * the unread list; both methods use SYSTEM_MESSAGE_ID for an empty id.
 */
package dalnetro.risk.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import dalnetro.risk.BaseApp;
import dalnetro.risk.Broadcast.NotificationReceiver;
import dalnetro.risk.R;

public class MessageNotify {

    static int SYSTEM_MESSAGE_ID = 100;
    /**
     * Time of the previous showMessageNotify call, shared across calls; a notification plays a
     * sound only when more than 1000 ms have passed since then, so calls at 0 ms and 400 ms sound
     * only once.
     */
    static long MessageTimestamp = 0;

    public static void showMessageNotify(Context ctx, String[] msgarr) {
        try {
            int mid = SYSTEM_MESSAGE_ID;
            if (msgarr[2]!=null && msgarr[2].length() != 0)
                    mid = Integer.parseInt(msgarr[2]);
            String mtext = MessageParser.getText(Integer.parseInt(msgarr[4]), msgarr[5]);
            long t = System.currentTimeMillis(); //when
            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
            builder.setSmallIcon(R.drawable.logo);
            builder.setWhen(t);
            builder.setContentTitle(msgarr[3]);
            builder.setContentText(mtext);
            builder.setAutoCancel(true);
            if (t - MessageTimestamp > 1000)
                builder.setSound(Uri.parse("android.resource://" + ctx.getPackageName() + "/2131165184"));
            // Updated even when the sound was skipped, so calls arriving every 500 ms leave every
            // call after the first silent.
            MessageTimestamp = t;

            Intent notificationIntent = new Intent(ctx, NotificationReceiver.class);
            notificationIntent.putExtra("message", true);
            notificationIntent.putExtra("msg", msgarr);
            // The notification id is the request code, so each notification keeps its own
            // PendingIntent and its own extras.
            PendingIntent contentIntent = PendingIntent.getBroadcast(ctx, mid, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            builder.build();
            mNotificationManager.notify(mid, builder.build());

        } catch (Exception e) {
            // Any failure, such as a short array or a non-numeric id or type, is printed and no
            // notification is posted.
            e.printStackTrace();
        }
    }

    //清除通知栏消息
    public static void cancelMessageNotify(final Context ctx, String userId) {
        try {
            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (userId != null) {
                int mid = SYSTEM_MESSAGE_ID;
                if (userId.length() != 0)
                    mid = Integer.parseInt(userId);
                mNotificationManager.cancel(mid);
            } else {
                String[] midlst = BaseApp.UserClient.MyMessage.getUnreadList();
                // An exception ends the whole loop, so a non-numeric entry leaves the entries
                // after it uncancelled.
                for (int i = 0; i < midlst.length; i++) {
                    int mid = SYSTEM_MESSAGE_ID;
                    if (midlst[i]!=null&&midlst[i].length() != 0)
                        mid = Integer.parseInt(midlst[i]);
                    mNotificationManager.cancel(mid);
                }
            }

        } catch (Exception e) {
        }

    }

}
