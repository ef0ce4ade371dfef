/*
 * Dismisses the current suggestion sheet, if any, and does nothing else.
 */
package app.ui.main.favorite

import android.view.View

class RefuseClickListener(private val adapter: FavoriteLocationAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.dialog?.dismiss()
    }
}
