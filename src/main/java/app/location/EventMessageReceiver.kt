/*
 * Turns each broadcast carrying a serialized event message under "eventMessageData" into a
 * one-shot Event exposed through read-only LiveData.
 */
package app.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.Event
import com.tornevo.cytevia.passenger.data.model.EventMessage

class EventMessageReceiver: BroadcastReceiver() {

    private val mutableLiveData = MutableLiveData<Event<EventMessage>>()
    /**
     * Observers get only a read-only view, so onReceive is the only place values are set.
     */
    val liveData: LiveData<Event<EventMessage>> get() = mutableLiveData

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            if (intent != null) {
                // A missing extra or an extra of another type makes the cast throw; the catch
                // prints it and leaves the current value unchanged.
                val eventMessage = intent.getSerializableExtra("eventMessageData") as EventMessage
                mutableLiveData.value = Event(eventMessage)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
