/*
 * Receives the bound service instance. It stores a non-null instance on the activity and then
 * starts the request subscription. Null values are logged and ignored.
 */
package app.ongoing.ui

import androidx.lifecycle.Observer
import com.tornevo.cytevia.passenger.data.service.OngoingService
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import timber.log.Timber

internal class ServiceBoundCallback<T>(private val activity: OngoingActivity) :
    Observer<T> {
    override fun onChanged(o: T) {
        // The value is cast without a check, so this observer only works on a LiveData that
        // carries OngoingService or null.
        @Suppress("UNCHECKED_CAST")
        val service = o as OngoingService?
        Timber.d("bindToOngoingService => Received ongoing service instance")
        if (service != null) {
            // The service is stored before subscribing, so the activity already holds it when the
            // subscription starts.
            activity.ongoingService = service
            activity.subscribeToOngoingRequestActivity()
        }
    }
}
