/*
 * Posts and removes a general message notification that opens a DefaultActivity subclass:
 * NewDefaultLauncherActivity, unless the caller picks another. Both public notify methods go
 * through build and then the private notify, which adds sound and vibration and posts under the
 * tag "PushMessage" with id 0. cancel removes that pair, so only one push message shows at a time
 * and each new one replaces the last.
 */
package com.tornevo.cytevia.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.tornevo.cytevia.R;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.activities.newActivities.NewDefaultLauncherActivity;

public class PushNotification {
    private static final String NOTIFICATION_TAG = "PushMessage";
    public static final String TAG = PushNotification.class.getName();

    public static void notify(final Context context, String msg, boolean clickable) {
        Log.i(TAG, "FUNCTION : notify (with context) => message = " + msg);
        notify(context, build(context, NewDefaultLauncherActivity.class, msg, clickable, true, null), NOTIFICATION_TAG);
    }

    /**
     * contentIntent false leaves the notification with no tap action; clickable true makes a tap
     * dismiss it.
     */
    public static void notify(final Context context, Class<? extends DefaultActivity> activityClass, String msg, boolean clickable, boolean contentIntent) {
        Log.i(TAG, "FUNCTION : notify (with context & a class & clickable) => message = " + msg);
        notify(context, build(context, activityClass, msg, clickable, contentIntent, null), NOTIFICATION_TAG);
    }

    public static void cancel(Context context) {
        Log.i(TAG, "FUNCTION : cancel");
        NotificationManager nm = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_TAG, 0);
    }


    /**
     * Every caller here passes a null group, so no group summary is set through these methods. The
     * PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT; intents for different activity
     * classes do not match, so each class gets its own PendingIntent.
     */
    private static Notification build(Context context, Class<? extends DefaultActivity> activityClass, String msg, boolean clickable, boolean contentIntent, String group) {
        Log.i(TAG, "FUNCTION : build => message = " + msg);

        final Intent intent = new Intent(context, activityClass)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Created even when contentIntent is false; it is then simply not attached.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getResources().getString(R.string.application_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setLights(Color.YELLOW, 300, 1000)
                .setAutoCancel(clickable);

        if (contentIntent) {
            builder.setContentIntent(pendingIntent);
        }
        if (group != null) builder.setGroup(group).setGroupSummary(true);

        return builder.build();
    }

    private static void notify(Context context, Notification n, String tag) {
        Log.i(TAG, "FUNCTION : notify => tag = " + tag);
        final NotificationManagerCompat manager =
                NotificationManagerCompat.from(context);
        // ORing keeps any defaults already on the notification while adding sound and vibration.
        n.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        manager.notify(tag, 0, n);
    }
}
