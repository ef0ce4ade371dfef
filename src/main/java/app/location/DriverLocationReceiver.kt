/*
 * Turns each broadcast carrying a serialized driver location under "driverLocationData" into a
 * one-shot Event on a public LiveData.
 */
package app.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import app.util.Event
import com.tornevo.cytevia.passenger.data.model.DriverLocation

class DriverLocationReceiver: BroadcastReceiver() {

    val liveData = MutableLiveData<Event<DriverLocation>>()

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            if (intent != null) {
                // A missing or differently typed extra makes this cast throw; the exception is
                // printed and liveData keeps its previous value.
                val driverLocation = intent.getSerializableExtra("driverLocationData") as DriverLocation
                liveData.value = Event(driverLocation)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
