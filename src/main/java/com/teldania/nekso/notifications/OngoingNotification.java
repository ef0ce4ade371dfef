/*
 * Builds and posts the notifications for a ride in progress: status, driver charge, cancellation,
 * alert and chat messages. All of them share one id and no tag, so each post replaces whatever
 * ride notification is showing and remove clears it. Most paths go through the four-argument
 * build, which opens the ongoing ride screen with the ride and message as extras and can add an
 * action string as an intent category. The private notify adds sound and vibration only when
 * asked: cancellations, alerts and talk messages are loud, while status and charge updates are
 * silent.
 */
package com.teldania.nekso.notifications;

import android.app.Notification;
import android.app.NotificationManager;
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
import com.teldania.nekso.models.CancellationReason;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.models.TalkMessage;
import com.teldania.nekso.utils.Functions;

import java.util.HashMap;
import java.util.Map;

public class OngoingNotification {

    /**
     * This id is shared by every notification in this class, so only one of them can be shown at a
     * time.
     */
    public static final int NOTIFICATION_ID = 4444;

    /**
     * Maps alert action strings to the resource ids that notifyAlert shows. An action missing from
     * this map returns null, and unboxing that null into the int resource id throws a
     * NullPointerException.
     */
    public static Map<String, Integer> msg = new HashMap<String, Integer>() {
        {
            put("com.teldania.nekso.passenger.intent.action.DRIVER_ARRIVED", R.string.orginal_price);
            put("com.teldania.nekso.passenger.intent.action.PICKUP_REMINDER", R.string.password);
            put("com.teldania.nekso.passenger.intent.action.CANCELLATION_ALERT", R.string.passenger_pickuped);
        }};

    public static void notify( final Context context, final RideInfo ride) {
        // equals is called on the constant, so a null status does not throw. DRIVER_ARRIVED picks
        // the first resource; any other status, null included, picks the ongoing title.
        final String message = context.getResources().getString(RideStatus.DRIVER_ARRIVED.equals(ride.getStatus()) ? R.string.orginal_price : R.string.activity_title_ongoing);
        // No category is passed and vibrate is false, so this status update replaces the current
        // notification silently.
        notify(context, build(context, message, null, ride), false);
    }

    public static void notifyDriverCharged(final Service service, final RideInfo ride) {
        notify(service, build(service, service.getResources().getString(R.string.notify_title_waiting), null, ride), false);
    }

    public static void notifyCancellation(final Service service, String action, CancellationReason canceledBy, final RideInfo ride) {
        // The cancellation text comes from the reason via Functions. The action is added as a
        // category, and the post plays sound and vibrates.
        notify(service, build(service, Functions.getCancellationMessage(service, canceledBy), action, ride), true);
    }

    public static void notifyAlert(final Service service, String action, final RideInfo ride) {
        // The action is used both to look up the text in msg and as the intent category, so it
        // must be a key of msg.
        notify(service, build(service, service.getResources().getString(msg.get(action)), action, ride), true);
    }

    public static void notifyTalkMessage(final Service service, final TalkMessage message, final RideInfo ride) {
        // Unlike build, this puts the message type in the MESSAGE extra, not the text, and always
        // adds the fixed talk category.
        Intent intent = new Intent(service, OngoingActivity.class)
                .putExtra("com.teldania.nekso.intent.data.RIDE", ride)
                .putExtra("com.teldania.nekso.intent.data.MESSAGE", message.getMessageType())
                .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                .addCategory("com.teldania.nekso.passenger.intent.action.TALK_MESSAGE");

        Notification notification = new NotificationCompat.Builder(service)
                .setSmallIcon(R.drawable.ic_phone)
                .setLargeIcon(BitmapFactory.decodeResource(service.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(service.getResources().getString(R.string.available))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getMessage()))
                .setContentText(message.getMessage())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setLights(Color.YELLOW, 300, 1000)
                .setAutoCancel(false).build();

        // Chat messages replace the current ride notification under the same id and always play
        // sound and vibrate.
        notify(service, notification, true);
    }

    /**
     * return the default notification
     * @param context the activity context
     * @return-the notification
     */
    public static Notification build(Context context, RideInfo ride) {
        // The test here is the reverse of the one in notify. A null status gives orginal_price
        // here, while notify gives the ongoing title for it; DRIVER_ARRIVED gives orginal_price in
        // both.
        String title = context.getResources().getString(RideStatus.ONGOING.equals(ride.getStatus()) ?  R.string.activity_title_ongoing : R.string.orginal_price);
        return build(context, title, null, ride);
    }

    public static Notification build(Context context, final String message, String intentAction, final RideInfo ride) {

        // The message text is both shown and sent as an extra, so the opened screen receives the
        // same text.
        Intent intent = new Intent(context, OngoingActivity.class)
                .putExtra("com.teldania.nekso.intent.data.RIDE", ride)
                .putExtra("com.teldania.nekso.intent.data.MESSAGE", message)
                .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

               // With request code 0 and FLAG_UPDATE_CURRENT, intents that differ only in extras
               // share one pending intent, and the newest extras overwrite the old ones. A
               // category makes the intent match differently, so it gets its own pending intent.
               if (intentAction != null)
                   intent.addCategory(intentAction);

        // Auto cancel is off, so tapping does not dismiss the notification; it stays until remove
        // is called or a later post replaces it.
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

    private static void notify(final Context context, final Notification notification, boolean vibrate) {
        final NotificationManager nm = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE);
        // Sound and vibration are OR'd into the defaults only when vibrate is true; otherwise the
        // defaults already set are kept as they are.
        if (vibrate) {
            notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }

        // The post uses no tag, so remove can cancel it by id alone.
        nm.notify(NOTIFICATION_ID, notification);
    }

    public static void remove( final Context context) {
        // This cancels by the same id and no tag, which matches how the notifications are posted
        // here.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
