/*
 * Dialog show listener that gives the edit text focus once the dialog is shown, then passes the
 * activity and field to d.b.
 */
package app.ride.events

import android.content.DialogInterface
import androidx.appcompat.widget.AppCompatEditText
import com.tornevo.cytevia.passenger.ui.ongoing_request.OngoingRequestActivity
import p.e.a.c.e0.d

class FocusOnShowListener(
    private val activity: OngoingRequestActivity,
    private val editText: AppCompatEditText
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        editText.requestFocus()
        d.b(activity, editText)
    }
}
