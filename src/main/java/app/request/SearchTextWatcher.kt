/*
 * Drives the search screen from text edits. Two or more characters clear the history rows, show
 * loading and start a debounced search through the view model. Shorter text cancels any search,
 * clears the results and restores the stored history. Only onTextChanged does any work.
 */
package app.request

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.resource.ids.ViewIds
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.ui.search_place.SearchPlaceActivity
import app.util.Logger

class SearchTextWatcher(
    private val activity: SearchPlaceActivity
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        Logger.d("onTextChanged => text:$text")
        if (text.toString().length >= 2) {
            activity.adapter.searchHistory.clear()
            activity.adapter.notifyDataSetChanged()
            SearchPlaceActivity.showLoading(activity)
            activity.viewModel.search(text.toString())
        } else if (text.toString().length <= 2) {
            SearchPlaceActivity.hideLoading(activity)
            activity.viewModel.cancelSearch()
            activity.searchResults.clear()
            activity.adapter.clearResults()
            activity.adapter.setSearchHistory(activity.searchHistory)
        }
        // Hidden on every edit, whichever branch ran. SearchResultObserver shows it again if the
        // next search fails.
        val v = activity.findViewById<MaterialTextView>(ViewIds.searchNotSuccessfulTV)
        v.visibility = View.INVISIBLE
    }

}
