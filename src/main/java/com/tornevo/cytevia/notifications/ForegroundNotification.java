/*
 * Builds and posts the passenger's ride notifications: ride status, alerts, cancellations, payment
 * results, ride-matching progress, driver messages and broadcast messages. Ride notifications come
 * from the four-argument build, which posts on the "default" channel under ONGOING_NOTIFICATION_ID
 * and also returns the notification for a caller to post again under its own id. Payment
 * notifications are posted under a tag equal to the ride id. Driver-arrived, new-message,
 * ride-canceled and public messages all share the PUBLIC_MSG slot, so a newer one replaces an
 * older one and each of their cancel methods removes whichever is showing.
 */
package com.tornevo.cytevia.notifications;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.tornevo.cytevia.R;
import com.tornevo.cytevia.activities.newActivities.NewAvailableDriversActivity;
import com.tornevo.cytevia.activities.newActivities.NewLauncherActivity;
import com.tornevo.cytevia.activities.newActivities.NewOngoingActivity;
import com.tornevo.cytevia.models.ActorLocation;
import com.tornevo.cytevia.models.CancellationReason;
import com.tornevo.cytevia.models.PaymentInfo;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.models.RideRequest;
import com.tornevo.cytevia.models.RideStatus;
import com.tornevo.cytevia.services.RideMatchingService;
import com.tornevo.cytevia.utils.Functions;

import java.util.HashMap;
import java.util.Map;

public class ForegroundNotification {
    public static final String TAG = ForegroundNotification.class.getName();
    /**
     * These are untagged notification ids; posting again with the same id replaces the shown
     * notification rather than adding another.
     */
    public static final int PUBLIC_MSG = 555, ONGOING_NOTIFICATION_ID = 4444, RIDE_MATCHING_NOTIFICATION_ID = 7777;
    /**
     * Maps an alert action to the string resource shown for it; notifyAlert looks its text up
     * here, so its action must be one of these three keys. The double-brace initializer fills this
     * anonymous HashMap subclass once, when the class loads.
     */
    public static Map<String, Integer> msg = new HashMap() {{
        Log.i(TAG, "FUNCTION : Map");
        put("com.tornevo.cytevia.passenger.intent.action.DRIVER_ARRIVED", R.string.notify_title_driver_arrived);
        put("com.tornevo.cytevia.passenger.intent.action.CANCELLATION", R.string.dlg_title_ride_cancelled_by_driver);
        put("com.tornevo.cytevia.passenger.intent.action.PICKUP", R.string.dlg_msg_ongoing_pickup);
    }};

    /**
     * Sound and vibration are added only when showLightAndDefaults is true; the notification goes
     * into the untagged slot id, so a later post with the same id replaces it.
     */
    private static void notify(Context context, Notification n, boolean showLightAndDefaults, int id) {

        Log.i(TAG, "FUNCTION : notify");
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (showLightAndDefaults) n.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

        manager.notify(id, n);
    }

    /**
     * The tag is the ride id and the id is that string's hashCode, so each ride gets its own slot
     * and remove(Context, RideInfo) can cancel exactly that pair. Sound and vibration are always
     * added.
     */
    private static void notify(Context context, Notification n, RideInfo rideInfo) {
        Log.i(TAG, "FUNCTION : notify");
        n.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        NotificationManagerCompat.from(context).notify(rideInfo.getId(), rideInfo.getId().hashCode(), n);
    }

    /**
     * Any status other than DRIVER_ARRIVED shows the ongoing title. build already posts the result
     * under ONGOING_NOTIFICATION_ID; this call posts it again silently under requestCode, so when
     * requestCode differs both are visible.
     */
    public static void notify(Context context, RideInfo i, int requestCode) {
        Log.i(TAG, "FUNCTION : notify with rideInfo");
        Resources resources = context.getResources();
        String msg = RideStatus.DRIVER_ARRIVED.equals(i.getStatus()) ? resources.getString(R.string.notify_title_driver_arrived)
                : resources.getString(R.string.activity_title_ongoing);
        notify(context, build(context, msg, null, i), false, requestCode);
    }

    /**
     * The text is the string mapped to action in msg, and action is also added as the intent's
     * category. The notification is posted with sound and vibration under requestCode, in addition
     * to the ONGOING_NOTIFICATION_ID post made inside build.
     */
    public static void notifyAlert(Service service, String action, RideInfo i, int requestCode) {
        Log.i(TAG, "FUNCTION : notifyAlert => action = " + action);
        Log.i(TAG, "FUNCTION : notifyAlert => msg.get(action) = " + msg.get(action));
        Log.i(TAG, "FUNCTION : notifyAlert => " + requestCode);
        Log.i(TAG, "FUNCTION : notifyAlert => pickup " + R.string.dlg_msg_ongoing_pickup);
        notify(service, build(service, service.getResources().getString(msg.get(action)), action, i), true, requestCode);
    }

    /**
     * The status test is the reverse of notify: only ONGOING gives the ongoing title, and every
     * other status gives the driver-arrived title. This also posts under ONGOING_NOTIFICATION_ID
     * through the four-argument build.
     */
    public static Notification build(final Context context, RideInfo i) {
        Log.i(TAG, "FUNCTION : build");
        String msg = RideStatus.ONGOING.equals(i.getStatus()) ? context.getResources().getString(R.string.activity_title_ongoing)
                : context.getResources().getString(R.string.notify_title_driver_arrived);

        return build(context, msg, null, i);
    }

    /**
     * Cancels only an untagged notification; one posted by the RideInfo overload of notify carries
     * a tag and needs remove(Context, RideInfo).
     */
    public static void remove(Context context, int requestCode) {
        Log.i(TAG, "FUNCTION : remove");
        NotificationManagerCompat.from(context).cancel(requestCode);
    }

    /**
     * The payment build does not post anything itself, so this is the only post; it lands in the
     * ride's tagged slot with sound and vibration, replacing any earlier payment notification for
     * the same ride.
     */
    public static void notifyAutoPayment(Service service, RideInfo rideInfo) {
        Resources resources = service.getResources();
        String msg = resources.getString(R.string.notification_payment_auto_payment);

        notify(service, build(service, msg, rideInfo.getPaymentInfo()), rideInfo);
    }

    public static void notifyPaymentFail(Service service, RideInfo rideInfo) {
        Resources resources = service.getResources();
        String msg = resources.getString(R.string.notification_payment_payment_fail);

        notify(service, build(service, msg, rideInfo.getPaymentInfo()), rideInfo);
    }

    /**
     * Same as the Service overload, for callers that only have a Context; a Service argument binds
     * to the more specific overload above.
     */
    public static void notifyPaymentFail(Context context, RideInfo rideInfo) {
        Resources resources = context.getResources();
        String msg = resources.getString(R.string.notification_payment_payment_fail);

        notify(context, build(context, msg, rideInfo.getPaymentInfo()), rideInfo);
    }

    /**
     * The channel must exist before posting on Android 8 and later; creating it again with the
     * same id keeps the user's settings for it. Posting under PUBLIC_MSG replaces any
     * driver-arrived, ride-canceled or public message already shown.
     */
    public static void notifyNewMessageFromDriver(final Context context) {

        initChannelForNewMessage(context);

        Resources resources = context.getResources();
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "new_message")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(resources.getString(R.string.application_name))
                        .setContentText(resources.getText(R.string.notify_new_message))
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setPriority(Notification.PRIORITY_HIGH);

        Intent resultIntent = new Intent(context, NewOngoingActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // From API 16 TaskStackBuilder adds the manifest parents of NewOngoingActivity so Back
        // leads to them; older devices get a plain PendingIntent. FLAG_CANCEL_CURRENT on request
        // code 0 cancels the previous matching PendingIntent, so a tap on an older notification
        // holding it no longer launches anything.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(resultIntent);

            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(0,PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
        } else {
            // Re-adding the flags already set above changes nothing, since addFlags ORs them in.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(context, 0, resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK),
                            PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
        }
        Notification notification = mBuilder.build();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ForegroundNotification.PUBLIC_MSG, notification);
    }

    /**
     * Cancels the shared PUBLIC_MSG slot, so it also removes a driver-arrived, ride-canceled or
     * public message if that is what is showing.
     */
    public static void cancelNewMessageNotification(Context context) {
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancel(PUBLIC_MSG);
    }

    /**
     * Same construction as notifyNewMessageFromDriver, but on the high-importance "public_msg"
     * channel with the driver-arrived text.
     */
    public static void notifyDriverArrived(final Context context) {

        initChannelForPublicMsg(context);

        Resources resources = context.getResources();
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "public_msg")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(resources.getString(R.string.application_name))
                        .setContentText(resources.getText(R.string.notify_title_driver_arrived))
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

        Intent resultIntent = new Intent(context, NewOngoingActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);



        if (android.os.Build.VERSION.SDK_INT >= 16) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(resultIntent);

            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(0,
                            PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
        } else {
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(context, 0, resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK),
                            PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
        }
        Notification notification = mBuilder.build();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ForegroundNotification.PUBLIC_MSG, notification);
    }

    /**
     * Unlike the other PUBLIC_MSG methods, no sound or vibration defaults are set, and the tap
     * opens NewLauncherActivity without a built back stack. FLAG_UPDATE_CURRENT with request code
     * 0 reuses the existing PendingIntent for this intent instead of cancelling it.
     */
    public static void notifyPublicMessage(final Context context, String content) {

        initChannelForPublicMsg(context);

        Resources resources = context.getResources();
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "public_msg")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(resources.getString(R.string.application_name))
                        .setContentText(content)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(context, NewLauncherActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        Notification notification = mBuilder.build();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ForegroundNotification.PUBLIC_MSG, notification);
    }

    /**
     * Identical to cancelNewMessageNotification: both cancel PUBLIC_MSG.
     */
    public static void cancelDriverArrivedNotification(Context context) {
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancel(PUBLIC_MSG);
    }

    /**
     * Posted on the "ride_canceled" channel but still under PUBLIC_MSG, so it replaces any other
     * message in that slot.
     */
    public static void notifyDriverCanceledRide(final Context context) {

        initChannelForRideCanceled(context);

        Resources resources = context.getResources();
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "ride_canceled")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(resources.getString(R.string.application_name))
                        .setContentText(resources.getText(R.string.dlg_title_ride_cancelled_by_driver))
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(context, NewOngoingActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (android.os.Build.VERSION.SDK_INT >= 16) {

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(resultIntent);

            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
        } else {
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            context,
                            0,
                            resultIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT
                    );
            mBuilder.setContentIntent(resultPendingIntent);
        }
        Notification notification = mBuilder.build();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ForegroundNotification.PUBLIC_MSG, notification);
    }

    public static void cancelRideCanceledByDriverNotification(Context context) {
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancel(PUBLIC_MSG);
    }

    /**
     * Cancels each given untagged id; with no ids, or when the manager is unavailable, nothing
     * happens. Tagged notifications are not reached this way.
     */
    public static void cancelNotifications(Context context, int... ids) {
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            for (int id : ids) {
                notificationManager.cancel(id);
            }
        }
    }

    /**
     * Counterpart of the RideInfo notify: cancels the pair whose tag is the ride id and whose id
     * is that id's hashCode.
     */
    public static void remove(Context context, RideInfo rideInfo) {
        NotificationManagerCompat.from(context).cancel(rideInfo.getId(), rideInfo.getId().hashCode());
    }

    /**
     * The text comes from Functions.getCancellationMessage for reason, and action becomes the
     * intent category. tag is used as the untagged notification id, posted with sound and
     * vibration.
     */
    public static void notifyCancellation(Service service, String action, CancellationReason reason, RideInfo i, int tag) {
        notify(service, build(service, Functions.getCancellationMessage(service, reason), action, i), true, tag);
    }

    /**
     * Only builds; callers post it. The request code is the hash of content, so different messages
     * get separate PendingIntents and one does not cancel another; a null content hashes as the
     * string "null". FLAG_CANCEL_CURRENT replaces a PendingIntent for the same message with one
     * carrying the new PaymentInfo.
     */
    public static Notification build(final Context context, String content, PaymentInfo paymentInfo) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Makes sure the "default" channel exists before the builder targets it.
        initChannel(notificationManager);

        final Intent intent = new Intent(context, NewLauncherActivity.class)
                .putExtra("com.tornevo.cytevia.intent.data.PAYMENT_INFO", paymentInfo)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default")
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getResources().getString(R.string.application_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentText(content)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(PendingIntent.getActivity(context, String.valueOf(content).hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT))
                .setLights(Color.YELLOW, 300, 1000)
                .setAutoCancel(false);

        return builder.build();
    }

    /**
     * Besides building, this posts the notification under ONGOING_NOTIFICATION_ID whenever the
     * manager is available, before returning it.
     */
    public static Notification build(final Context context, String msg, String category, RideInfo i) {
        Log.i(TAG, "FUNCTION : build => message = " + msg);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        initChannel(notificationManager);

        final Intent intent = new Intent(context, NewLauncherActivity.class)
                .putExtra("com.tornevo.cytevia.intent.data.RIDE", i)
                .putExtra("com.tornevo.cytevia.intent.data.MESSAGE", msg)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Categories take part in PendingIntent matching, so each category yields its own
        // PendingIntent even with request code 0; calls without a category all share one.
        if (category != null) intent.addCategory(category);

        // FLAG_UPDATE_CURRENT keeps the matching PendingIntent but swaps in the new extras, so an
        // older notification with the same category opens with the latest ride and message.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default")
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getResources().getString(R.string.application_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setLights(Color.YELLOW, 300, 1000)
                .setAutoCancel(false);
        // builder.build is called twice, once for posting and once for the return, so changes a
        // caller makes to the returned Notification, such as added defaults, do not touch the one
        // already posted.
        if (notificationManager != null) {
            Notification n = builder.build();
            notificationManager.notify(ONGOING_NOTIFICATION_ID, n);
        }

        return builder.build();
    }

    /**
     * The text depends on RideMatchingService.isDriverPreferredMode. The notification is posted
     * under RIDE_MATCHING_NOTIFICATION_ID, and a separately built copy is returned.
     */
    public static Notification build(RideMatchingService rideMatchingService, RideRequest r, final ActorLocation locationInfo) {

        NotificationManager notificationManager = (NotificationManager) rideMatchingService.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        initChannel(notificationManager);

        final Resources resources = rideMatchingService.getResources();
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(rideMatchingService, "default")
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(rideMatchingService.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(resources.getString(R.string.application_name))
                .setContentText(resources.getString(RideMatchingService.isDriverPreferredMode()
                        ? R.string.notify_title_searching_driver
                        : R.string.notify_title_looking_drivers))
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(false);

        final Intent intent = new Intent(rideMatchingService, NewAvailableDriversActivity.class)
                .putExtra("com.tornevo.cytevia.intent.data.RIDE_REQUEST", r)
                .addCategory("com.tornevo.cytevia.passenger.intent.action.ACTION_RIDE_REQUEST");

        // FLAG_UPDATE_CURRENT replaces all extras, so when locationInfo is null, a location set by
        // an earlier call is dropped rather than kept.
        if (locationInfo != null) {
            intent.putExtra("com.tornevo.cytevia.intent.data.ACTOR_INFO", locationInfo);
        }
        builder.setContentIntent(PendingIntent.getActivity(rideMatchingService, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        if (notificationManager != null) {
            Notification n = builder.build();
            notificationManager.notify(RIDE_MATCHING_NOTIFICATION_ID, n);
        }

        return builder.build();
    }

    /**
     * NotificationChannel exists only from Android 8, so older versions return early. The
     * "default" channel used by every build method here is created with default importance.
     */
    private static void initChannel(NotificationManager notificationManager) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel("default",
                "cytevia_notif", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("service_notification");
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * The SDK check guards the Android 8 calls; the annotation only silences lint. The id must
     * match the "public_msg" passed to the builders in notifyDriverArrived and
     * notifyPublicMessage.
     */
    @SuppressLint("NewApi")
    private static void initChannelForPublicMsg(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId  = "public_msg";
            String channelName = "cytevia";
            NotificationManager notificationManager =
                    context.getSystemService(NotificationManager.class);
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName,
                            NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription("message_notif");
            // High importance lets these notifications pop up as heads-up alerts, and
            // VISIBILITY_PUBLIC shows their full text on the lock screen.
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Same settings as the public message channel, with the id "ride_canceled" used by
     * notifyDriverCanceledRide.
     */
    @SuppressLint("NewApi")
    private static void initChannelForRideCanceled(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId  = "ride_canceled";
            String channelName = "cytevia";
            NotificationManager notificationManager =
                    context.getSystemService(NotificationManager.class);
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName,
                            NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription("message_notif");
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Same settings again, with the id "new_message" used by notifyNewMessageFromDriver.
     */
    @SuppressLint("NewApi")
    private static void initChannelForNewMessage(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId  = "new_message";
            String channelName = "cytevia";
            NotificationManager notificationManager =
                    context.getSystemService(NotificationManager.class);
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName,
                            NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription("message_notif");
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
