/*
 * Forwards a tap on the view it is attached to into the ride options activity's `onBackPressed()`.
 */
package app.ride

import android.view.View
import com.tornevo.cytevia.passenger.ui.ride_options.RideOptionsActivity

class BackClickListener(private val activity: RideOptionsActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onBackPressed()
    }
}
