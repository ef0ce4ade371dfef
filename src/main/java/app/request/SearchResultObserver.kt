/*
 * Maps each search Resource status onto the search screen. LOADING shows the spinner. SUCCESS
 * hides it, then shows the results or the failure message when the result list is null or empty.
 * ERROR shows the failure message.
 */
package app.request

import app.data.common.Resource
import com.tornevo.cytevia.passenger.data.model.SearchPlace
import com.tornevo.cytevia.passenger.ui.search_place.SearchPlaceActivity
import app.util.Logger

class SearchResultObserver(
    private val activity: SearchPlaceActivity
) : (Resource<SearchPlace>) -> Unit {

    override fun invoke(result: Resource<SearchPlace>) {
        when (result.status) {

            Resource.Status.LOADING -> {
                Logger.d("Loading....")
                SearchPlaceActivity.showLoading(activity)
            }

            Resource.Status.SUCCESS -> {
                val searchPlace = result.data
                Logger.d("Success And Search Result size is = " + searchPlace?.searchResult?.size)
                SearchPlaceActivity.hideLoading(activity)
                // The !! below runs only when searchResult is non-empty, which implies searchPlace
                // is not null.
                if (searchPlace?.searchResult.isNullOrEmpty())
                    SearchPlaceActivity.showSearchFailed(activity)
                else
                    activity.showResults(searchPlace!!)
            }

            Resource.Status.ERROR -> {
                SearchPlaceActivity.showSearchFailed(activity)
                Logger.e("Error "+ result.error)
            }

            else -> {
                // Any other status is only logged and leaves the screen unchanged.
                Logger.w("Non of these cases happened")
            }
        }
    }
}
