/*
 * Wraps LocalBroadcastManager so that broadcasts stay inside the app process. Sending, registering
 * and unregistering all go through the manager obtained from the given context. Register and
 * unregister print any exception instead of throwing, while sendBroadcast does not catch.
 */
package app.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class LocalBroadcaster {

    companion object {
        fun sendBroadcast(context: Context, intent: Intent) {
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent)
        }

        /**
         * Registering the same receiver twice adds a second filter entry, so matching broadcasts
         * reach it twice.
         */
        fun registerReceiver(
            context: Context,
            intentFilter: IntentFilter,
            receiver: BroadcastReceiver
        ) {
            try {
                LocalBroadcastManager.getInstance(context)
                    .registerReceiver(receiver, intentFilter);
            } catch (e1: java.lang.Exception) {
                e1.printStackTrace()
            }
        }

        /**
         * Removes every filter registered for this receiver instance, so it must be the same
         * object that was passed to registerReceiver.
         */
        fun unregisterReceiver(
            context: Context,
            receiver: BroadcastReceiver
        ) {
            try{
            LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(receiver);
        } catch (e1: java.lang.Exception){
            e1.printStackTrace()
        }
        }
    }
}
