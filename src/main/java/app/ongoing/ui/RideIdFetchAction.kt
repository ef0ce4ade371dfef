/*
 * When invoked, calls observeCancellable for the current ride. It throws if the activity's ride is
 * null.
 */
package app.ongoing.ui

import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity

internal class RideIdFetchAction(private val owner: OngoingActivity) : Function0<Unit> {
    override fun invoke() {
        owner.viewModel.observeCancellable(owner.ride!!.rideId)
    }
}
