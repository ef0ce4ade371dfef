/*
 * Fetches a price quote for a ride request. Each request passed to `setRideRequest` makes
 * `pricing` switch to the repository's quotation `LiveData` for that request.
 */
package app.ride

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.data.common.Resource
import app.data.repository.RideRepository
import app.ui.base.BasePresenter
import app.util.Event
import com.tornevo.cytevia.passenger.data.model.PricingResponse
import com.tornevo.cytevia.passenger.data.model.RideRequest

class PriceViewModel(private val rideRepository: RideRepository) : BasePresenter() {

    private val priceQuery = MutableLiveData<RideRequest>()
    /**
     * `switchMap` stops following the previous request's source once a new request arrives. The
     * quotation call only starts while `pricing` has an active observer.
     */
    val pricing: LiveData<Event<Resource<PricingResponse?>>> = Transformations.switchMap(priceQuery) {
        rideRepository.callQuotationApi(it)
    }

    /**
     * Uses `setValue`, so it must be called on the main thread. Returns `this` so the caller can
     * chain on it.
     */
    fun setRideRequest(rideRequest: RideRequest): PriceViewModel {
        this.priceQuery.value = rideRequest

        return this
    }

}
