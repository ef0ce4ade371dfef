/*
 * Turns each corporations-list API result into the value stored in the activity's corporations
 * field. A loading result changes nothing. A successful result passes on the corporation list from
 * the payload, which may be null. A not-found error becomes an empty list, and any other error
 * becomes null, so the activity can tell "no corporations" from "unknown".
 */
package app.ongoing.ui

import app.data.common.Resource
import app.data.common.Resource.Status.ERROR
import app.data.common.Resource.Status.LOADING
import app.data.common.Resource.Status.SUCCESS
import com.tornevo.cytevia.passenger.data.model.Corporation
import com.tornevo.cytevia.passenger.data.model.CorporationsInfo
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import com.tornevo.cytevia.passenger.util.exceptions.NotFoundException
import timber.log.Timber

internal class CorporationsListObserver(private val activity: OngoingActivity) :
    Function1<Resource<CorporationsInfo>, Unit> {
    override fun invoke(it: Resource<CorporationsInfo>) {
        // The when is used as an expression, so each branch's last value becomes
        // corporationMessage. LOADING leaves the method early instead.
        val corporationMessage = when (it.status) {
            LOADING -> {
                Timber.d("subscribeToCorporationsList => CORPORATIONS API CALL => Loading")
                // Returning here keeps the activity's previous corporations value while the call
                // is still running.
                return
            }
            SUCCESS -> {
                Timber.d("subscribeToCorporationsList => CORPORATIONS API CALL => Success")
                // Either level of the nested payload may be null, and then null is stored.
                it.data?.data?.corporations
            }
            ERROR -> {
                Timber.e("subscribeToCorporationsList => CORPORATIONS API CALL => Error = ${it.error}")
                // The cast throws if the error is not a CyteviaExceptions.
                when (it.error as CyteviaExceptions) {
                    is NotFoundException -> {
                        Timber.e("subscribeToCorporationsList => CORPORATIONS API CALL => 404")
                        // A 404 is treated as "none available": an empty list is stored rather
                        // than null.
                        arrayListOf<Corporation>()
                    }
                    else -> {
                        Timber.e("subscribeToCorporationsList => CORPORATIONS API CALL => Unknown server Error")
                        null
                    }
                }
            }
        }
        // Reached only for SUCCESS and ERROR. This overwrites whatever value the activity held
        // before.
        activity.corporations = corporationMessage
    }
}
