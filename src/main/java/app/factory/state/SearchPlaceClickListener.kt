package app.factory.state

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.resource.ids.ViewIds
import com.tornevo.cytevia.passenger.ui.main.MainActivity

/**
 * [View.OnClickListener] that forwards the click to the search place icon.
 */
class SearchPlaceClickListener(private val activity: MainActivity) : View.OnClickListener {

    /**
     * Delegating the click makes this view do exactly what a tap on the search icon does.
     */
    override fun onClick(v: View?) {
        activity.findViewById<AppCompatImageView>(ViewIds.searchPlaceIv)
            .performClick()
    }
}
