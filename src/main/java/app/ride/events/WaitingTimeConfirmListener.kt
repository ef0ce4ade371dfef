/*
 * Confirms the waiting time chosen in a bottom sheet. It writes the selected time into the
 * activity's ongoing quotation request and drops a second-destination or round-trip type when the
 * activity holds no matching destinations. It then refreshes the waiting-time view and closes the
 * sheet.
 */
package app.ride.events

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tornevo.cytevia.passenger.data.model.RideType
import com.tornevo.cytevia.passenger.ui.ongoing_request.OngoingRequestActivity
import com.tornevo.cytevia.passenger.util.widget.CustomNumberPicker

class WaitingTimeConfirmListener(
    private val activity: OngoingRequestActivity,
    private val waitingTimes: IntArray,
    private val waitingTimeNumberPicker: CustomNumberPicker,
    private val dialog: BottomSheetDialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val quotationRequest =
            activity.ongoingQuotationRequest
        // The picker's value indexes waitingTimes, so it must lie between 0 and waitingTimes.size
        // minus 1; for example, value 2 with times [5, 10, 15] sets 15.
        quotationRequest.waitingTime = waitingTimes[waitingTimeNumberPicker.value]


        // When the request's type asks for extra stops that the activity does not hold, both type
        // and destinationsList are set to null. A request of any other type is left unchanged.
        if (activity.secondDestinationCoordinates.isEmpty()
            &&
            quotationRequest.type == RideType.SECOND_DESTINATION.toString()
        ) {
            quotationRequest.type = null
            quotationRequest.destinationsList = null
        } else if (activity.roundTripDestinations.isEmpty()
            &&
            quotationRequest.type == RideType.ROUND_TRIP.toString()
        ) {
            quotationRequest.type = null
            quotationRequest.destinationsList = null
        }
        activity.configureWaitingTimeView()
        dialog.dismiss()
    }
}
