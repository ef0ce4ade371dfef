package app.ride

import android.view.View
import com.tornevo.cytevia.passenger.ui.ride_options.RideOptionsActivity
import com.tornevo.cytevia.passenger.util.widget.CustomNumberPicker
import p.e.a.c.s.b

class WaitingTimeClickListener(private val activity: RideOptionsActivity, private val waitingTimes: IntArray, private val waitingTimeNumberPicker: CustomNumberPicker, private val dialog: b) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The picker value is used as an index into waitingTimes. If there is no ride request,
        // nothing is stored, but the view still updates and the dialog closes.
        activity.rideRequest?.waitingTime = waitingTimes[waitingTimeNumberPicker.value]
        activity.updateWaitingTimeView()
        dialog.dismiss()
    }

}
