/*
 * On click, closes the activity's bottom sheet if one exists, then ends the ride and goes back to
 * the main screen.
 */
package app.ongoing.ui

import android.view.View
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity

internal class DismissDialogAndUpdateListener(private val activity: OngoingActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        activity.bottomSheetDialog?.dismiss()
        // Runs even when no dialog exists, because the dismiss above is null-safe.
        activity.finishRideAndGoToMain()
    }
}
