/*
 * Applies the waiting time chosen in the number picker to the activity's ride request, then
 * refreshes the view and closes the dialog.
 */
package app.ride

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tornevo.cytevia.passenger.ui.ride_options.RideOptionsActivity
import com.tornevo.cytevia.passenger.util.widget.CustomNumberPicker

class WaitingTimeClickListener(private val activity: RideOptionsActivity, private val waitingTimes: IntArray, private val waitingTimeNumberPicker: CustomNumberPicker, private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The picker value is an index, so value 2 stores `waitingTimes[2]`. If there is no ride
        // request, nothing is stored, but the view still updates and the dialog still closes.
        activity.rideRequest?.waitingTime = waitingTimes[waitingTimeNumberPicker.value]
        activity.updateWaitingTimeView()
        dialog.dismiss()
    }

}
