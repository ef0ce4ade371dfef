/*
 * Handles results for nearby drivers on behalf of the main activity. On success it hands the
 * driver list to the map, but only while the activity is in its pickup state. Loading and error
 * only write log lines.
 */
package app.factory.state

import app.data.common.Resource
import com.tornevo.cytevia.passenger.data.model.DriversAroundMe
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import timber.log.Timber

class DriversAroundMeObserver(
    val activity: MainActivity
) : (Resource<DriversAroundMe>) -> Unit {
    override fun invoke(p1: Resource<DriversAroundMe>) {
        when (p1.status) {
            Resource.Status.LOADING -> {
                Timber.d("subscribeToDriverAroundMeChanges => Loading")
            }
            Resource.Status.SUCCESS -> {
                Timber.d("subscribeToDriverAroundMeChanges => Success")

                val data = p1.data

                // The safe calls let a missing payload or driver list reach this line as null.
                val driversData = data?.driversData?.drivers

                if (activity.isPickUpState())
                    // Copies the drivers into a new ArrayList before showing them. The !! throws
                    // on a null list only in pickup state; in any other state nothing is shown.
                    activity.showDriversOnMap(ArrayList(driversData!!))

                // Logs the list itself, or null, rather than its size.
                Timber.d("subscribeToDriverAroundMeChanges => Success => driversData size => $driversData")

            }
            Resource.Status.ERROR -> {
                // The cast throws unless every error here is a CyteviaExceptions.
                val error = p1.error as CyteviaExceptions
                Timber.e("subscribeToDriverAroundMeChanges => Error ${error.getErrorMessage()}")
            }
            else -> {

            }

        }
    }
}
