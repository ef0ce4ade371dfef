package app.ixraria

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.data.common.Resource
import app.data.repository.PassengerRepository
import app.util.Event
import app.ui.base.BasePresenter
import com.tornevo.cytevia.passenger.data.model.IxraRia
import javax.inject.Inject
import timber.log.Timber

class IxraRiaViewModel
@Inject
constructor(private val passengerRepository: PassengerRepository) : BasePresenter() {

    // Each set value, even a repeated true, makes switchMap call the repository again.
    private val fetchTrigger = MutableLiveData<Boolean>()
    private val deleteRouteTrigger = MutableLiveData<IxraRia>()

    private val ixraRiaList = Transformations.switchMap(fetchTrigger) {
        passengerRepository.callIxraRiaApi()
    }
    private val deleteResult = Transformations.switchMap(deleteRouteTrigger) {
        // Reads the trigger's current value rather than the lambda argument; both are the route
        // just set in deleteFavoriteRoute.
        passengerRepository.deleteFavoriteRoute(deleteRouteTrigger.value!!)
    }

    // Returns itself so calls can be chained.
    fun fetchIxraRiaList(): IxraRiaViewModel {
        Timber.d("getIxraRiaList")
        fetchTrigger.value = true
        return this
    }

    fun getIxraRiaList(): LiveData<Event<Resource<List<IxraRia>>>> {
        return ixraRiaList
    }

    fun deleteFavoriteRoute(ixraRia: IxraRia): IxraRiaViewModel {
        Timber.d("deleteFavoriteRoute")
        deleteRouteTrigger.value = ixraRia
        return this
    }

    fun getDeleteResult(): LiveData<Event<Resource<Unit>>> {
        return deleteResult
    }
}
