/*
 * On click, closes the activity's current bottom sheet. Nothing happens when no dialog is set.
 */
package app.ongoing.ui

import android.view.View
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity

internal class DismissDialogClickListener(private val activity: OngoingActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        activity.bottomSheetDialog?.dismiss()
    }
}
