/*
 * Sends a click on the view to the ride history activity's back handling.
 */
package app.payment

import android.view.View
import com.tornevo.cytevia.passenger.ui.ride_history.RideHistoryActivity

class BackClickListener(val activity: RideHistoryActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.onBackPressed()
    }
}
