/*
 * Posts general push messages with a chosen target activity. The normal notify variants use one
 * fixed tag and id 0, so each message replaces the last. notifyDebug uses the current time as its
 * tag, so each debug message stays, and it marks the notification as the summary of a group. build
 * decides whether tapping opens the target activity and whether a tap dismisses the notification.
 * All posts play the default sound and vibrate, and cancel removes only the fixed-tag
 * notification.
 */
package com.teldania.nekso.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.teldania.nekso.R;
import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.activities.LauncherActivity;
import com.teldania.nekso.activities.MainMapActivity;
import com.teldania.nekso.push.PushNotificationService;

public class PushNotification {

    private static final String NOTIFICATION_TAG = "PushMessage";

    /**
     * shows a notification
     * @param context the context
     * @param message the message
     */
    public static void notify(final PushNotificationService context, final String message, boolean valid) {
        // Push messages open the launcher activity when tapped and are not grouped.
        notify(context, build(context, LauncherActivity.class, message, valid, true, null), NOTIFICATION_TAG);
    }

    /**
     * shows a notification
     * @param context the context
     * @param message the message
     */
    public static void notifyDebug(final Context context, final String message) {
        // The tag is a millisecond timestamp, so debug notifications never replace each other and
        // cancel does not remove them. Tapping one opens the main map and dismisses it.
        notify(context, build(context, MainMapActivity.class, message, true, false, "passenger"), "" + System.currentTimeMillis());
    }

    /**
     * shows a notification
     * @param context the context
     * @param message the message
     */
    public static void notify( final Context context, Class<? extends DefaultActivity> intent, final String message, boolean valid, boolean pending) {
        // With pending set to false, no content intent is set, so tapping does not open any
        // screen.
        notify(context, build(context, intent, message, valid, pending, null), NOTIFICATION_TAG);
    }

    /**
     * return the default notification
     * @param context the activity context
     * @param message the message
     * @return-the notification
     */
    private static Notification build(Context context, Class<? extends DefaultActivity> intent, final String message, boolean valid, boolean pending, String nameGroup) {
        final Resources res = context.getResources();

        // Request code 0 with FLAG_UPDATE_CURRENT means every call targeting the same activity
        // reuses one pending intent.
        PendingIntent openPending = PendingIntent.getActivity(
                context,
                0, // Request code
                new Intent(context, intent)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_phone)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(res.getString(R.string.available))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setLights(Color.YELLOW, 300, 1000)
                .setAutoCancel(valid);

        // The pending intent is created either way, but it is attached only when pending is true.
        if (pending) builder.setContentIntent(openPending);

        // A non-null group name makes this notification the summary of that group; only
        // notifyDebug passes one.
        if (nameGroup != null)
            builder.setGroup(nameGroup).setGroupSummary(true);

        return builder.build();
    }

    private static void notify(final Context context, final Notification notification, String tag) {
        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        NotificationManagerCompat compat = NotificationManagerCompat.from(context);
        // Posting through the compat manager with the tag and id 0; cancel uses the framework
        // manager with the same pair.
        compat.notify(tag, 0, notification);
    }

    public static void cancel( final Context context) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_TAG, 0);
    }
}
