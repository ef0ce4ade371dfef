/*
 * Loads ride pages and the ride summary through RideRepository. Each page number passed to
 * loadPage goes into a LiveData. The switchMap then starts a new repository call for that page and
 * exposes only the latest call's result. It only runs while ridesListResult has an active
 * observer. getSummaryApi returns a fresh repository LiveData on every call.
 */
package app.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.data.common.Resource
import app.data.repository.RideRepository
import app.util.Event
import app.ui.base.BasePresenter
import com.tornevo.cytevia.passenger.data.model.Ride
import com.tornevo.cytevia.passenger.data.model.Summary

class RideHistoryViewModel(private val rideRepository: RideRepository) : BasePresenter() {

    private val ridesList = MutableLiveData<Int>()
    val ridesListResult: LiveData<Event<Resource<List<Ride>?>>> = Transformations.switchMap(ridesList) {
        rideRepository.callRidesListApi(ridesList.value!!)
    }

    fun loadPage(page: Int) {
        ridesList.value = page
    }

    fun getSummaryApi(): LiveData<Event<Resource<Summary?>>> {
        return rideRepository.getSummaryApi()
    }
}
