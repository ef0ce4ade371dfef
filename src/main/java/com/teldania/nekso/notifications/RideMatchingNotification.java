/*
 * Shows one notification while the ride-matching service searches for a driver, under a fixed id,
 * so each call replaces the last. The text depends on the service's static preferred-driver mode,
 * read at build time. Tapping opens driver details when a target driver is given, and the list of
 * available drivers otherwise, with the ride request as an extra. On Jelly Bean and later the
 * pending intent comes from TaskStackBuilder, so Back follows the parent stack; older versions
 * start a new task with CLEAR_TOP. Posting adds no sound or vibration.
 */
package com.teldania.nekso.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.teldania.nekso.R;
import com.teldania.nekso.activities.AvailableDriversActivity;
import com.teldania.nekso.activities.DriverDetailsActivity;
import com.teldania.nekso.models.ActorLocation;
import com.teldania.nekso.models.RideRequest;
import com.teldania.nekso.services.RideMatchingService;

public class RideMatchingNotification {

    public static final int NOTIFICATION_ID = 7777;

    public static void notify(final RideMatchingService service, final RideRequest request, ActorLocation targetDriver) {
        notify(service, build(service, request, targetDriver));
    }

    public static void cancel( final RideMatchingService context) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    public static Notification build(RideMatchingService service, RideRequest request, ActorLocation targetDriver) {

        final Resources res = service.getResources();

        // The mode is read from static service state each time the notification is built, so
        // rebuilding it shows the current mode.
        String text = res.getString(RideMatchingService.isDriverPreferredMode() ? R.string.pattern_sms_validation_code : R.string.other_color);
        Resources resources = service.getResources();

        // No BigTextStyle, lights or defaults are set, and auto cancel is off, so the notification
        // stays until cancel is called.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                .setSmallIcon(R.drawable.ic_phone)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                .setContentTitle(res.getString(R.string.available))
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(false);

        // Creates an Intent for the Activity

        Class activity = targetDriver != null ? DriverDetailsActivity.class : AvailableDriversActivity.class;
        // The category and the request extra are sent to either activity; the chosen activity
        // depends only on whether targetDriver is null.
        Intent navIntent = new Intent(service, activity)
                .putExtra("com.teldania.nekso.intent.data.RIDE_REQUEST", request)
                .addCategory("com.teldania.nekso.passenger.intent.action.ACTION_RIDE_REQUEST");

        // The driver extra is added only for the details screen; the list screen gets just the
        // request.
        if (targetDriver != null)
            navIntent.putExtra("com.teldania.nekso.intent.data.ACTOR_INFO", targetDriver);

        // Sets the Activity to start in a new, empty task
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            builder.setContentIntent(TaskStackBuilder.create(service).addNextIntentWithParentStack(navIntent).getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

        else builder.setContentIntent(PendingIntent.getActivity(
                service,
                0,
                navIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT));

        // Both content intent branches use request code 0 with FLAG_UPDATE_CURRENT, so a later
        // build refreshes the extras of the earlier pending intent.
        return builder.build();
    }

    private static void notify(final RideMatchingService service, final Notification notification) {
        final NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting adds no default sound or vibration, so repeated updates are silent.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
