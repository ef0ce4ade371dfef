/*
 * Click listener that runs the activity's back-press handling, so a tap behaves like the back
 * button.
 */
package app.ride.events

import android.view.View
import com.tornevo.cytevia.passenger.ui.ongoing_request.OngoingRequestActivity

class BackPressClickListener(
    private val activity: OngoingRequestActivity
) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onBackPressed()
    }
}
