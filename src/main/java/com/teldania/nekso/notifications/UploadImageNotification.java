/*
 * Shows the progress of an image upload in one notification with a fixed id. Each progress call
 * rebuilds it and replaces the last post, and no sound or vibration is added.
 */
package com.teldania.nekso.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.teldania.nekso.R;

public class UploadImageNotification {

    public static final int NOTIFICATION_ID = 3333;

    public static void notify(final Context context, int progress, int total) {
        notify(context, build(context, progress, total));
    }

    public static Notification build(Context context, int progress, int total) {
        // The text formats progress and total into a string resource, and a determinate bar shows
        // progress out of total. Auto cancel turns on only when they are equal: at 3 of 3 a tap
        // dismisses it, while at 2 of 3 it stays.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getResources().getString(R.string.available))
                .setSmallIcon(R.drawable.ic_phone)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentText(String.format(context.getString(R.string.other), progress, total))
                .setAutoCancel(progress == total)
                .setProgress(total, progress, false);

        return builder.build();
    }

    private static void notify(final Context context, final Notification notification) {
        final NotificationManager nm = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE);
        // No defaults are added, so progress updates replace each other without sound or
        // vibration.
        nm.notify(NOTIFICATION_ID, notification);
    }
}
