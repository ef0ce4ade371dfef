/*
 * Posts and removes a single notification that opens NewMainMapActivity with the auto-complete
 * category attached. The public notify builds the notification and hands it to the private notify,
 * which adds sound and vibration and posts it under a fixed tag with id 0. cancel removes that
 * same tag and id pair, so at most one such notification is shown and each new message replaces
 * the previous one.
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
import android.util.Log;

import com.tornevo.cytevia.R;
import com.tornevo.cytevia.activities.NewMainMapActivity;

public class AutoCompleteNotification {
    public static final String TAG = AutoCompleteNotification.class.getName();
    private static final String NOTIFICATION_TAG = "AutoCompleteNotification";

    /**
     * clickable only controls auto-cancel: when true, tapping the notification also dismisses it;
     * the tap opens the map screen either way.
     */
    public static void notify(final Context context, final String msg, boolean clickable) {
        Log.i(TAG, "FUNCTION : notify => message = " + msg);
        notify(context, build(context, msg, clickable));
    }

    public static void cancel(Context context) {
        Log.i(TAG, "FUNCTION : cancel");
        NotificationManager nm = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_TAG, 0);
    }


    /**
     * SINGLE_TOP with CLEAR_TOP brings an existing NewMainMapActivity to the front instead of
     * stacking a new one. The PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so
     * repeated builds reuse one PendingIntent.
     */
    private static Notification build(final Context context, final String msg, final boolean clickable) {
        Log.i(TAG, "FUNCTION : build => message = " + msg);

        final Intent intent = new Intent(context, NewMainMapActivity.class)
                .addCategory("com.tornevo.cytevia.passenger.intent.action.AUTO_COMPLETE")
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getResources().getString(R.string.application_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setLights(Color.YELLOW, 300, 1000)
                .setAutoCancel(clickable);

        return builder.build();
    }

    private static void notify(Context context, Notification n) {
        Log.i(TAG, "FUNCTION : notify");
        final NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // ORing keeps any defaults the builder already set while adding sound and vibration.
        n.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        manager.notify(NOTIFICATION_TAG, 0, n);
    }
}
