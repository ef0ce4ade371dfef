/*
 * Presenter for a past ride's detail screen; getRide passes the id straight to getFullRideFromApi
 * and returns that LiveData without caching anything itself.
 */
package app.ride.types

import androidx.lifecycle.LiveData
import app.data.common.Resource
import app.data.repository.RideRepository
import app.ui.base.BasePresenter
import app.util.Event
import com.tornevo.cytevia.passenger.data.model.Ride

/**
 * The ride details screen's data: one past ride fetched by its id.
 */
class RideTypeHandler(private val rideRepository: RideRepository) : BasePresenter() {

    fun getRide(rideId: String): LiveData<Event<Resource<Ride?>>> = rideRepository.getFullRideFromApi(rideId)
}
