/*
 * Reacts to messages pushed for the ongoing ride. It checks the message category first. A MESSAGE
 * with talk text replaces any open bottom sheet with a driver-message sheet whose two controls
 * attach ReplyMessageClickListener with true or false. An EVENT either shows the driver's accept
 * or reject response, or asks the activity to fetch the ride status again. An accepted request
 * also sets ongoingRequestAccepted, which RideInfoObserver reads on its next successful result to
 * clear the map and redraw the ride info. Messages of any other category are ignored.
 */
package app.ongoing.ui

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.EventMessage
import com.tornevo.cytevia.passenger.data.model.EventMessage.EventType.CANCEL_RIDE
import com.tornevo.cytevia.passenger.data.model.EventMessage.EventType.PICKUP
import com.tornevo.cytevia.passenger.data.model.EventMessage.EventType.REQUEST_ACCEPTED_BY_DRIVER
import com.tornevo.cytevia.passenger.data.model.EventMessage.EventType.REQUEST_REJECTED_BY_DRIVER
import com.tornevo.cytevia.passenger.data.model.EventMessage.EventType.RIDE_COMPLETED
import com.tornevo.cytevia.passenger.data.model.EventMessage.EventType.TAXI_ARRIVED
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import timber.log.Timber

internal class EventMessageObserver(private val activity: OngoingActivity) :
    Function1<EventMessage, Unit> {
    override fun invoke(it: EventMessage) {
        Timber.d("subscribeToEventMessages = > event received => ${it.eventType}")
        if (it.messageCategory == EventMessage.MessageCategory.MESSAGE) {
            // A driver message is shown only when both the talk message and the bound ongoing
            // service are present. Otherwise the message is dropped without any UI.
            it.talkMessage?.let { talkMessage ->
                activity.ongoingService?.let { ongoingService ->
                    val talkMessageString = ongoingService.getTalkMessageText(talkMessage)
                    // A sheet that is already showing is dismissed before the activity's field is
                    // replaced. Otherwise it would stay on screen with no reference left to close
                    // it.
                    activity.bottomSheetDialog?.let { bottomSheetDialog ->
                        if (bottomSheetDialog.isShowing) {
                            bottomSheetDialog.dismiss()
                        }
                    }
                    activity.bottomSheetDialog =
                        BottomSheetDialog(activity, R.style.AppBottomSheetDialogTheme).apply {
                            // The user can dismiss the sheet by back press or by tapping outside
                            // it.
                            setCancelable(true)
                        }

                    // The view is inflated with no parent and is attached to the dialog through
                    // setContentView below.
                    val dialogView = activity.layoutInflater.inflate(R.layout.bottom_sheet_driver_message, null)
                    val driverMessageTv = dialogView.findViewById<MaterialTextView>(R.id.driverMessageTv)
                    driverMessageTv.text = talkMessageString
                    // The reply button passes true and the refuse control passes false, so one
                    // listener class handles both choices.
                    dialogView.findViewById<MaterialButton>(R.id.replyMessageTv)
                        .setOnClickListener(ReplyMessageClickListener(activity, true))
                    dialogView.findViewById<MaterialTextView>(R.id.refuseToReplyMessage)
                        .setOnClickListener(ReplyMessageClickListener(activity, false))

                    activity.bottomSheetDialog?.setContentView(dialogView)
                    activity.bottomSheetDialog?.show()
                }
            }

        } else if (it.messageCategory == EventMessage.MessageCategory.EVENT) {
            when (it.eventType) {
                // A driver's acceptance shows a confirmation, triggers a new ride-status fetch and
                // sets the flag that makes the next successful ride-status result rebuild the map
                // view.
                REQUEST_ACCEPTED_BY_DRIVER -> {
                    activity.showDriverResponseDialog(
                        activity.getString(R.string.ongoing_request_accepted)
                    )
                    activity.fetchRideStatus()
                    activity.ongoingRequestAccepted = true
                }
                // A rejection only shows the dialog: it neither refetches the status nor changes
                // the flag.
                REQUEST_REJECTED_BY_DRIVER -> {
                    activity.showDriverResponseDialog(
                        activity.getString(R.string.ongoing_request_rejected)
                    )
                }
                // Each of these ride-state changes is handled only by reloading the ride status.
                // The UI then updates through RideInfoObserver.
                TAXI_ARRIVED,
                PICKUP,
                CANCEL_RIDE,
                RIDE_COMPLETED -> {
                    activity.fetchRideStatus()
                }
                else -> {

                }
            }
        }
    }
}
