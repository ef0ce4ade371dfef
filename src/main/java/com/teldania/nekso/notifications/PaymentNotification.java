/*
 * Shows per-ride payment notifications: a reminder, a payment failure and an automatic payment.
 * Each post uses the ride id as the tag and its hashCode as the id, so notifications for different
 * rides stay side by side, and a repeat for the same ride replaces that ride's earlier one. The
 * reminder opens the payment screen with the whole ride. Failure and auto-payment open it with
 * only the ride's payment info. Every post plays the default sound and vibrates, and remove clears
 * one ride's notification.
 */
package com.teldania.nekso.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.teldania.nekso.R;
import com.teldania.nekso.activities.OngoingActivity;
import com.teldania.nekso.activities.PaymentActivity;
import com.teldania.nekso.models.PaymentInfo;
import com.teldania.nekso.models.PriceInfo;
import com.teldania.nekso.models.RideInfo;

public class PaymentNotification {

    public static final int NOTIFICATION_ID = 5556;

    public static void notifyPaymentReminder(final Service service, final RideInfo ride) {
        // This is the only path that sends the whole RideInfo to the payment screen; the other two
        // send just its payment info.
        notify(service, build(service, service.getResources().getString(R.string.now), ride), ride);
    }

    public static void notifyPaymentFail(final Service service, final RideInfo ride) {
        // The ride id hash is passed as the request code, so each ride has its own pending intent,
        // separate from those of other rides.
        notify(service, build(service, service.getResources().getString(R.string.notify_title_welcome), ride.getPaymentInfo(), ride.getId().hashCode()), ride);
    }

    public static void notifyAutoPayment(final Service service, final RideInfo ride) {
        // The code path matches the failure case; only the shown text is different.
        notify(service, build(service, service.getResources().getString(R.string.notify_title_searching_driver), ride.getPaymentInfo(), ride.getId().hashCode()), ride);
    }

    /**
     * The request code is the ride id hash, so rides with different ids normally get separate
     * pending intents, and FLAG_UPDATE_CURRENT swaps the ride extra for the same ride. The ride id
     * must be non-null or hashCode throws.
     */
    public static Notification build(Context context, final String message, final RideInfo ride) {
        Intent intent = new Intent(context, PaymentActivity.class)
                .putExtra("com.teldania.nekso.intent.data.RIDE", ride)
                .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_phone)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getResources().getString(R.string.available))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(PendingIntent.getActivity(context, ride.getId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setLights(Color.YELLOW, 300, 1000)
                .setAutoCancel(false);

        return builder.build();
    }

    /**
     * Request code 0 means every call shares one pending intent to the ongoing screen. The newest
     * call's price extra replaces the one from earlier calls.
     */
    public static Notification build(Context context, final String message, final PriceInfo price) {
        Intent intent = new Intent(context, OngoingActivity.class)
                .putExtra("com.teldania.nekso.intent.data.PRICE_INFO", price)
                .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_phone)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getResources().getString(R.string.available))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setLights(Color.YELLOW, 300, 1000)
                .setAutoCancel(false);

        return builder.build();
    }

    public static Notification build(Context context, final String message, final PaymentInfo payment, final int requestCode) {
        // Each ride passes its own request code, so FLAG_UPDATE_CURRENT keeps only the latest
        // payment info of that ride in its pending intent.
        Intent intent = new Intent(context, PaymentActivity.class)
                .putExtra("com.teldania.nekso.intent.data.PAYMENT_INFO", payment)
                .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        // Auto cancel is off, so a payment notification stays after it is tapped until remove is
        // called for that ride.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_phone)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getResources().getString(R.string.available))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setLights(Color.YELLOW, 300, 1000)
                .setAutoCancel(false);

        return builder.build();
    }

    private static void notify(final Context context, final Notification notification, RideInfo ride) {
        // Sound and vibration are added on every payment post, whatever defaults the notification
        // already had.
        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        NotificationManagerCompat notifManager = NotificationManagerCompat.from(context);
        // The tag is the ride id itself. If two ride ids have the same hashCode, their
        // notifications still stay separate, because the tag and id pair differs.
        notifManager.notify(ride.getId(), ride.getId().hashCode(), notification);
    }

    public static void remove(final Context context, final RideInfo ride) {
        NotificationManagerCompat notifManager = NotificationManagerCompat.from(context);
        // Only the notification of this ride is cancelled; other rides' payment notifications
        // stay. The same non-null ride id is needed to rebuild the pair.
        notifManager.cancel(ride.getId(), ride.getId().hashCode());
    }
}
