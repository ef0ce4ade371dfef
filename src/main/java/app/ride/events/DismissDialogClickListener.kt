package app.ride.events

import android.view.View
import p.e.a.c.s.b

/**
 * Closes the given dialog on any click.
 */
class DismissDialogClickListener(
    private val dialog: b
): View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
