/*
 * Carries out a confirmed exit from the ongoing ride. It closes the dialog, clears the stored ride
 * and ride request through the view model, and stops OngoingService when it is running. It then
 * opens MainActivity and finishes this activity along with those below it in the task that share
 * its affinity.
 */
package app.ride.events

import android.content.Intent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tornevo.cytevia.passenger.data.service.OngoingService
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import com.tornevo.cytevia.passenger.ui.ongoing_request.OngoingRequestActivity

class ExitConfirmClickListener(
    private val activity: OngoingRequestActivity,
    private val dialog: BottomSheetDialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        activity.viewModel.clearRide()
        if (OngoingService.isServiceRunning()) {
            activity.stopService(Intent(activity, OngoingService::class.java))
        }
        activity.startActivity(
            Intent(
                activity,
                MainActivity::class.java
            )
        )
        activity.finishAffinity()
    }
}
