package app.ongoing.ui

import com.tornevo.cytevia.passenger.data.service.OngoingService
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import o.n.r_2
import timber.log.Timber

internal class ServiceBoundCallback<T>(private val activity: OngoingActivity) :
    r_2<T> {
    override fun a(o: T) {
        @Suppress("UNCHECKED_CAST")
        val service = o as OngoingService?
        Timber.d("bindToOngoingService => Received ongoing service instance")
        // A null service is ignored, so the activity keeps whatever service it had and subscribes
        // only once a real instance arrives.
        if (service != null) {
            activity.ongoingService = service
            activity.subscribeToOngoingRequestActivity()
        }
    }
}
