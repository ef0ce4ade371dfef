/*
 * Shows image upload progress as a determinate progress bar under the fixed id NOTIFICATION_ID, so
 * each call replaces the previous state instead of adding a notification.
 */
package com.tornevo.cytevia.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tornevo.cytevia.R;

public class UploadImageNotification {

    public static final String TAG = UploadImageNotification.class.getName();
    public static final int NOTIFICATION_ID = 3333;

    public static void notify(Context context, int progress, int max) {

        notify(context, build(context, progress, max));
    }

    /**
     * The text fills the resource's format with progress and max, for example 2 and 5. Auto-cancel
     * is on only when progress equals max, so at 5 of 5 a tap dismisses it, while at 2 of 5 it
     * stays.
     */
    public static Notification build(final Context context, int progress, int max) {

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getResources().getString(R.string.application_name))
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentText(String.format(context.getString(R.string.notify_title_images_upload), progress, max))
                .setAutoCancel(progress == max).setProgress(max, progress, false);

        return builder.build();
    }

    private static void notify(Context context, Notification n) {
        Log.i(TAG, "FUNCTION : notify");
        final NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, n);
    }
}
