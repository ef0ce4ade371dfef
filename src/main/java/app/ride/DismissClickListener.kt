package app.ride

import android.view.View
import p.e.a.c.s.b

/**
 * Closes the given dialog on click without changing any state.
 */
class DismissClickListener(private val dialog: b) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
