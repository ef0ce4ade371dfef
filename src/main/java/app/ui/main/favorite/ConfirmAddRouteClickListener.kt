/*
 * Handles a click by starting FavoriteMapActivity for a result, passing along the route name, and
 * then closes the adapter's dialog.
 */
package app.ui.main.favorite

import android.content.Intent
import android.view.View
import com.tornevo.cytevia.passenger.ui.favoritemap.FavoriteMapActivity
import com.tornevo.cytevia.passenger.ui.main.MainActivity

class ConfirmAddRouteClickListener(private val adapter:FavoriteRouteBottomSheetAdapter,private val routeName:String):View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.context?.let {
            // The same value 900 is sent both as the "requestCode" extra and as the activity
            // request code.
            Intent(adapter.context, FavoriteMapActivity::class.java).putExtra(
                "requestCode",
                900
            ).putExtra("favoriteRouteName", routeName)
                .let {

                    (adapter.context as MainActivity).startActivityForResult(
                        it,
                        900
                    )
                }
        }

        // This runs even when the context is null, so the dialog closes whether or not the map was
        // started.
        adapter.dialog?.dismiss()
    }
}
