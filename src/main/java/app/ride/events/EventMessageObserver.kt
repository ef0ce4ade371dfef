/*
 * Routes event messages for the ongoing ride to OngoingRequestActivity. Driver messages are only
 * logged. For event messages, a cancelled ride shows the ride-canceled sheet, a completed ride
 * opens rating, and other event types are ignored.
 */
package app.ride.events

import com.tornevo.cytevia.passenger.data.model.EventMessage
import com.tornevo.cytevia.passenger.ui.ongoing_request.OngoingRequestActivity
import timber.log.Timber

class EventMessageObserver(
    private val activity: OngoingRequestActivity
): Function1<EventMessage, Unit>{
    override fun invoke(eventMessage: EventMessage) {
        Timber.d("subscribeToEventMessages = > event received => ${eventMessage.eventType}")
        // Messages in any other category match neither branch and are only logged above.
        if(eventMessage.messageCategory == EventMessage.MessageCategory.MESSAGE){
            Timber.d("subscribeToEventMessages => New Message From Driver")
        }else if(eventMessage.messageCategory == EventMessage.MessageCategory.EVENT){
            when(eventMessage.eventType){
                EventMessage.EventType.CANCEL_RIDE -> {
                    OngoingRequestActivity.showRideCanceledSheet(activity)
                }
                EventMessage.EventType.RIDE_COMPLETED -> {
                    OngoingRequestActivity.navigateToRating(activity)
                }
                else -> {
                }
            }
        }
    }
}
