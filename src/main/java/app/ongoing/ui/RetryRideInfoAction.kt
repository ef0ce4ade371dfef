/*
 * When invoked, asks the observer's activity to fetch the ride status again.
 */
package app.ongoing.ui

internal class RetryRideInfoAction(private val owner: RideInfoObserver) : Function0<Unit> {
    override fun invoke() {
        owner.activity.fetchRideStatus()
    }
}
