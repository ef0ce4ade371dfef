/*
 * Builds and posts the app's ride notifications on a single high-importance channel. Every
 * notification starts from builder, which registers the channel on Android O and later, sets the
 * icon, title and priority, and attaches a tap intent for the launcher activity. The public
 * methods then add the text, the sound defaults and the ongoing or auto-cancel flag. Alerts are
 * posted here directly, while the ongoing notifications are only built and returned.
 */
package app.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Ride

/**
 * The ride notifications: the ones the ride services keep in the foreground, and the
 * one-off alerts (driver messages, accept/reject/cancel). A tap opens the app at its launcher,
 * which routes to the current ride.
 */
object NotificationHelper {

    private const val CHANNEL_ID = "ride"
    /** Alerts share one id, so a newer alert replaces the one before (the foreground one is 200). */
    private const val ALERT_ID = 201

    fun showNotification(context: Context, title: String, text: String) {
        // Auto-cancel removes the alert once it is tapped; DEFAULT_ALL turns on sound, vibration
        // and lights.
        val notification = builder(context, title)
            .setContentText(text)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(ALERT_ID, notification)
    }

    /**
     * [defaults] are NotificationCompat.DEFAULT_* flags (0 for a silent update); the text under
     * the title is the ride's route.
     */
    fun createOngoingNotification(context: Context, title: String, defaults: Int, ride: Ride): Notification {
        // Missing addresses are dropped, so a single known address shows alone without a dash, and
        // no address gives empty text.
        val route = listOfNotNull(ride.rideInfo?.pickupAddress, ride.rideInfo?.destinationAddress)
        return builder(context, title)
            .setContentText(route.joinToString(" - "))
            .setDefaults(defaults)
            .setOngoing(true)
            .build()
    }

    /** The notification the ride-matching service keeps while a driver is searched for. */
    fun buildForegroundNotification(context: Context): Notification =
        builder(context, context.getString(R.string.looking_for_driver))
            .setOngoing(true)
            .build()

    private fun builder(context: Context, title: String): NotificationCompat.Builder {
        // Channels exist only from Android O; creating a channel whose id already exists just
        // updates it, so this runs on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.app_name_fa),
                NotificationManager.IMPORTANCE_HIGH
            )
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // FLAG_IMMUTABLE exists only from Android M, and newer platforms require a mutability flag
        // on every PendingIntent.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        else PendingIntent.FLAG_UPDATE_CURRENT
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(title)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(PendingIntent.getActivity(context, 0, launch, flags))
    }
}
