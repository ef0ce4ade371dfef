/*
 * Turns each pricing `Resource` into a change on the ride options screen. LOADING shows the
 * loading state, SUCCESS shows the payable amount and ERROR shows the price error. Any other
 * status is only logged.
 */
package app.ride

import app.data.common.Resource
import com.tornevo.cytevia.passenger.data.model.PricingResponse
import com.tornevo.cytevia.passenger.ui.ride_options.RideOptionsActivity
import timber.log.Timber

class PricingResultHandler(private val activity: RideOptionsActivity) : (Resource<PricingResponse?>) -> Unit {
    override fun invoke(result: Resource<PricingResponse?>) {
        when (result.status) {
            Resource.Status.LOADING -> {
                Timber.d("Loading...")
                RideOptionsActivity.showPriceLoading(activity)
            }
            Resource.Status.SUCCESS -> {
                Timber.d("Success")
                // A null `data` makes `!!` throw. That exception, or any thrown by `showPrice`, is
                // caught and shown as a price error instead of crashing.
                try {
                    RideOptionsActivity.showPrice(activity, result.data!!.payable)
                } catch (e: Exception) {
                    e.printStackTrace()
                    RideOptionsActivity.showPriceError(activity)
                }
            }
            Resource.Status.ERROR -> {
                Timber.e("Error ${result.error}")
                RideOptionsActivity.showPriceError(activity)
            }
            else -> {
                Timber.d("Non of these cases happened")
            }
        }

    }

}
