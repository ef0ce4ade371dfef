/*
 * Click listener for the driver-message sheet's buttons: the current sheet is dismissed first,
 * skipped when none is held, then reply opens the next sheet.
 */
package app.ongoing.ui

import android.view.View
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity

/**
 * The driver-message sheet's buttons: reply opens the message-to-driver sheet, refuse only closes.
 */
internal class ReplyMessageClickListener(private val activity: OngoingActivity, private val reply: Boolean) :
    View.OnClickListener {
    override fun onClick(v: View) {
        activity.bottomSheetDialog?.dismiss()
        if (reply) activity.showMessageToDriverDialog()
    }
}
