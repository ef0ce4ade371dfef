/*
 * Debounces search text and turns the latest query into repository search results. Each search
 * call cancels the pending debounce coroutine and the repository's searchJob, then waits one
 * second before posting the word to query. For example, "ab" then "abc" typed within a second
 * publishes only "abc". switchMap calls searchPlaces for each posted query, and the cache methods
 * pass straight through to the repository.
 */
package app.request

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.data.common.Resource
import app.data.repository.GeoRepository
import app.ui.base.BasePresenter
import app.util.Event
import com.tornevo.cytevia.passenger.data.model.SearchPlace
import com.tornevo.cytevia.passenger.data.model.SearchResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchPlaceViewModel(
    private val geoRepository: GeoRepository
) : BasePresenter() {

    /**
     * Pending debounce coroutine, replaced on every search call.
     */
    private var job: Job? = null

    fun cancelSearch() {
        job?.cancel()
        // Also stops the repository's own searchJob, so a search for superseded input does not
        // keep running.
        geoRepository.searchJob?.cancel()
    }


    private val query = MutableLiveData<String>()
    /**
     * switchMap drops the previous query's LiveData when a new query is posted, so observers only
     * see results for the latest word.
     */
    val searchResults: LiveData<Event<Resource<SearchPlace>>> = Transformations.switchMap(query, ::searchApi)

    private fun searchApi(query: String): LiveData<Event<Resource<SearchPlace>>> {
        return geoRepository.searchPlaces(query)
    }


    /**
     * Returns the same instance so the call can be chained.
     */
    fun search(word: String): SearchPlaceViewModel {
        cancelSearch()
        // debounce: the query is only published after a second without new input
        job = CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            // postValue is used because this runs on an IO thread, not the main thread.
            query.postValue(word)
        }
        return this
    }

    fun cacheResults(key: String, value: java.util.ArrayList<SearchResult>) {
        geoRepository.saveLastSearchResult(key, value)

    }

    fun getCachedResults(key: String): java.util.ArrayList<SearchResult>? {
        return geoRepository.restoreLastSearchResult(key)
    }


    /**
     * Ensures no pending job posts a query after the view model is cleared.
     */
    override fun onCleared() {
        cancelSearch()
    }


}
