/*
 * Forwards a click on the favorites screen's back button to the activity's back handling.
 */
package app.favorites.view

import android.view.View
import com.tornevo.cytevia.passenger.ui.favorites.FavoritesActivity

class BackButtonClickListener(private val activity: FavoritesActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
