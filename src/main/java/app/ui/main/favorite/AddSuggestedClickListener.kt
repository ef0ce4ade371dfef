/*
 * Handles the confirm button of the add-suggestion sheet. It opens FavoriteMapActivity for a
 * result with request code 800, passing the suggested name, then dismisses the adapter's dialog.
 */
package app.ui.main.favorite

import android.content.Intent
import android.view.View
import com.tornevo.cytevia.passenger.ui.favoritemap.FavoriteMapActivity
import com.tornevo.cytevia.passenger.ui.main.MainActivity

class AddSuggestedClickListener(
    private val adapter: FavoriteLocationAdapter,
    val locationName: String
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.context?.let {
            val intent = Intent(it, FavoriteMapActivity::class.java)
            intent.putExtra("requestCode", 800)
                .putExtra("favoriteLocationName", locationName)
            (it as MainActivity).startActivityForResult(intent, 800)
        }
        adapter.dialog?.dismiss()
    }
}
