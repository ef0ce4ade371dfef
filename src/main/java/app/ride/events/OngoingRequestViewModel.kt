/*
 * Thin view model over RideRepository for the ongoing-request screen; each method forwards to one
 * repository call and returns its value or LiveData unchanged. The LiveData results wrap a
 * Resource in a SingleEvent, so observers receive loading, success or error states for each
 * request. The quotation, pending-request and ongoing-request methods assert the repository's
 * nullable result with !!, so a null from the repository throws there instead of reaching the
 * caller.
 */
package app.ride.events

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.common.Resource
import app.data.repository.RideRepository
import app.ui.base.BasePresenter
import app.util.SingleEvent
import com.tornevo.cytevia.passenger.data.model.OngoingQuotationRequest
import com.tornevo.cytevia.passenger.data.model.OngoingQuotationResponse
import com.tornevo.cytevia.passenger.data.model.OngoingRequests
import com.tornevo.cytevia.passenger.data.model.OngoingResponse
import com.tornevo.cytevia.passenger.data.model.PricingInfo
import com.tornevo.cytevia.passenger.data.model.Ride
import timber.log.Timber

class OngoingRequestViewModel(
    private val rideRepository: RideRepository
) : BasePresenter() {
    /**
     * Despite its name, this forwards the coupon token, ride id and isApplied flag to
     * setRideCoupon and returns that call's pricing-info LiveData.
     */
    fun getPricingInfo(
        couponToken: String,
        rideId: String,
        isApplied: Boolean
    ) : LiveData<SingleEvent<Resource<PricingInfo?>>> = rideRepository.setRideCoupon(
        couponToken,
        rideId,
        isApplied
    )

    fun clearRide() = rideRepository.clearRideAndRideRequest()

    fun getRide(): Ride {
        Timber.d("getRideDao")
        return rideRepository.getRide()
    }

    fun getOngoingQuotation(
        rideId: String,
        ongoingQuotationRequest: OngoingQuotationRequest
    ): MutableLiveData<SingleEvent<Resource<OngoingQuotationResponse?>>> {
        Timber.d("getOngoingQuotationRequest")
        return rideRepository.getOngoingQuotation(rideId, ongoingQuotationRequest)!!
    }

    fun getPendingRequests(rideId: String):
            MutableLiveData<SingleEvent<Resource<OngoingResponse?>>>{
        Timber.d("getPendingOngoingRequests")
        return rideRepository.checkOngoingRequest(rideId)!!
    }

    fun getOngoingRequests(rideId: String,
                           quotationId: String)
            : MutableLiveData<SingleEvent<Resource<OngoingRequests?>>> {
        Timber.d("ongoingRequests")
        return rideRepository.ongoingRequests(rideId, quotationId)!!
    }
}
