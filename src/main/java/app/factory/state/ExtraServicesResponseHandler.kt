/*
 * Handles the result of the extra services request. Loading and error states are only logged. On
 * success, the data goes to the activity to build its extra service bottom sheet, but only when
 * that data is marked visible.
 */
package app.factory.state

import app.data.common.Resource
import com.tornevo.cytevia.passenger.data.model.ExtraService
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import timber.log.Timber

/**
 * Response callback to get extra services API call response.
 *
 * @param activity current [MainActivity]
 */
class ExtraServicesResponseHandler(private val activity: MainActivity) : (Resource<ExtraService>) -> Unit {

    override fun invoke(response: Resource<ExtraService>) {
        when(response.status) {
            Resource.Status.LOADING -> Timber.d("TRACE -> getExtraServices => Loading")
            Resource.Status.SUCCESS -> {
                Timber.d("TRACE -> getExtraServices => Success")
                // Null data and a false visible flag both skip the sheet, so a successful response
                // can still show nothing.
                if(response.data?.visible == true) {
                    Timber.d("TRACE -> getExtraServices => Success => is visible")
                    activity.initializeExtraServiceBottomSheet(response.data)
                }
            }
            Resource.Status.ERROR -> Timber.d("TRACE -> getExtraServices => Error")
        }
    }
}
