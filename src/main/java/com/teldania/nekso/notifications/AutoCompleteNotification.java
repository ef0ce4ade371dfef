/*
 * Shows and cancels one passenger notification under a fixed tag and id 0, so each new post
 * replaces the previous one instead of stacking. The public notify records an analytics event,
 * builds a notification that opens the main map screen, and posts it with default sound and
 * vibration added. cancel removes it with the same tag and id pair.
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

import com.teldania.nekso.R;
import com.teldania.nekso.activities.MainMapActivity;
import com.teldania.nekso.utils.AnalyticsHelper;

public class AutoCompleteNotification {

    private static final String NOTIFICATION_TAG = "AutoCompleteNotification";

    /**
     * shows a notification
     * @param context the context
     * @param message the message
     */
    public static void notify( final Context context, final String message, boolean valid) {
        // The analytics event is sent on every call, before the notification is built or posted.
        AnalyticsHelper.sendGAEvent(context, R.string.ga_label_any_driver, R.string.ga_label_continue_request, R.string.ga_label_choose_driver);
        notify(context, build(context, message, valid));
    }

    /**
     * return the default notification
     * @param context the activity context
     * @param message the message
     * @return-the notification
     */
    private static Notification build(Context context, final String message, boolean valid) {
        final Resources res = context.getResources();

        // Categories count in intent matching, so this category keeps this pending intent apart
        // from other ones for the same activity; with request code 0 and FLAG_UPDATE_CURRENT, a
        // later call reuses it and only refreshes its contents.
        Intent intent = new Intent(context, MainMapActivity.class)
                .addCategory("com.teldania.nekso.passenger.intent.action.AUTO_COMPLETE")
                .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        // The valid flag sets auto cancel: true removes the notification when it is tapped, and
        // false keeps it until cancel is called or a new post replaces it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_phone)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(res.getString(R.string.available))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setLights(Color.YELLOW, 300, 1000)
                .setAutoCancel(valid);

        return builder.build();
    }

    private static void notify(final Context context, final Notification notification) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The defaults are OR'd in after building, so any defaults already on the notification are
        // kept and every post here plays the default sound and vibrates.
        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        // The tag and id 0 together identify this notification; cancel must use exactly the same
        // pair or it removes nothing.
        nm.notify(NOTIFICATION_TAG, 0, notification);
    }

    public static void cancel( final Context context) {
        // NOTIFICATION_TAG and id 0 match the pair used when posting.
        final NotificationManager nm = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_TAG, 0);
    }
}
