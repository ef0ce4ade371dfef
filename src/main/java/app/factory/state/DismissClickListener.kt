package app.factory.state

import android.view.View

/**
 * Click handler whose only job is to close the given dialog.
 */
class DismissClickListener(
    val dialog: p.e.a.c.s.b
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
