/*
 * Closes the adapter's dialog on click, without starting any activity.
 */
package app.ui.main.favorite

import android.view.View

class RefuseAddRouteClickListener(private val adapter:FavoriteRouteBottomSheetAdapter):View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.dialog?.dismiss()
    }
}
