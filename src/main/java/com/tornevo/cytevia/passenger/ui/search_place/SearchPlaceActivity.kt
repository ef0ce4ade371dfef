/*
 * Lets the user look up a place by typing or by voice, and hands the chosen result's coordinate
 * back to the screen that opened this one. Typed text goes to SearchTextWatcher, and results
 * arrive through viewModel.searchResults, observed with SearchResultObserver. The companion
 * helpers take the activity as a parameter, so code outside it can switch the loader and the
 * failure message. A history of up to five picked results is read from the view model cache under
 * "search_history" at start. When a result with a coordinate is picked, the history is saved again
 * and the activity finishes with that coordinate.
 */
package com.tornevo.cytevia.passenger.ui.search_place

import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.EventObserver
import app.ui.base.BaseActivity
import app.request.SearchPlaceViewModel
import app.request.SearchPlacesAdapter
import app.request.SearchResultObserver
import app.request.SearchTextWatcher
import app.ui.route.ItemClickListener
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.SearchPlace
import com.tornevo.cytevia.passenger.data.model.SearchResult
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_search_place.*
import timber.log.Timber
import com.tornevo.cytevia.passenger.ui.main.MainActivity

class SearchPlaceActivity : BaseActivity(), ItemClickListener<SearchResult>, View.OnClickListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * showResults swaps in a new list object, so a reference to the old list does not see later
     * results.
     */
    var searchResults = arrayListOf<SearchResult>()
    /**
     * Ordered oldest first, and kept to five entries by onSearchResultClicked.
     */
    var searchHistory = arrayListOf<SearchResult>()
    lateinit var adapter: SearchPlacesAdapter
    lateinit var viewModel: SearchPlaceViewModel

    companion object {
        /**
         * A failed search hides the loader, shows the failure text and empties both the local list
         * and the adapter.
         */
        fun showSearchFailed(from: SearchPlaceActivity) {
            from.apply {
                loadingSearchPlace.visibility = View.INVISIBLE
                searchNotSuccessfulTV.visibility = View.VISIBLE
                clearResults()
            }
        }

        fun showLoading(from: SearchPlaceActivity) {
            from.apply {
                loadingSearchPlace.visibility = View.VISIBLE
                searchNotSuccessfulTV.visibility = View.INVISIBLE
            }
        }

        fun hideLoading(from: SearchPlaceActivity) {
            from.apply {
                loadingSearchPlace.visibility = View.INVISIBLE
                searchNotSuccessfulTV.visibility = View.INVISIBLE
            }
        }
    }

    override fun onItemClicked(item: SearchResult, position: Int) {
        onSearchResultClicked(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("onActivityResult")
        Timber.d("onActivityResult => resultCode => $resultCode")
        // Check which request we're responding to
        if (requestCode == speechRequestCode) {
            // This value is only logged.
            val result = data?.extras?.get(RecognizerIntent.EXTRA_RESULTS)
            Timber.d("result => $result")
            // Only the first recognized phrase is used, since at most one result is asked for.
            // setText goes through the TextWatcher added in onCreate, just as typing does.
            searchInputEt.setText(data?.extras?.getStringArrayList(RecognizerIntent.EXTRA_RESULTS)?.get(0))
        }
    }

    override fun onBackPressed() {
        setResult(1001)
        finish()
    }

    /**
     * Links the speech request started in onClick to its reply in onActivityResult.
     */
    private val speechRequestCode = 100
    override fun onClick(v: View?) {
        Timber.d("onClick")
        val id = v?.id
        when {
            id == speechSearchPlaces.id -> {
                Timber.d("openSpeechRecognizer")
                SpeechRecognizer.createSpeechRecognizer(this)
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                intent.apply {
                    putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa")
                    putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.EXTRA_LANGUAGE_MODEL)
                    putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
                    putExtra(
                        RecognizerIntent.EXTRA_PROMPT,
                        "\u062c\u0633\u062a \u0648 \u062c\u0648\u06cc \u0641\u0627\u0631\u0633\u06cc"
                    )
                }
                // startActivityForResult throws when no app handles the speech action. The error
                // is caught and logged so the search screen stays open.
                try {
                    startActivityForResult(intent, speechRequestCode)
                } catch (e: Exception) {
                    Timber.d("openSpeechRecognizer => error")
                    e.printStackTrace()
                }
            }
            id == closeSearchPlacesIV.id -> {
                onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_place)
        viewModel = ViewModelProviders.of(this, viewModelFactory)[SearchPlaceViewModel::class.java]
        speechSearchPlaces.setOnClickListener(this)
        closeSearchPlacesIV.setOnClickListener(this)
        // Gives the input field focus as soon as the screen opens.
        searchInputEt.apply {
            isFocusableInTouchMode = true
            isFocusable = true
            setSingleLine()
            requestFocus()
        }
        searchInputEt.addTextChangedListener(SearchTextWatcher(this))
        adapter = SearchPlacesAdapter(this)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        searchRVSearchActivity.layoutManager = layoutManager
        viewModel.searchResults.observe(this, EventObserver(SearchResultObserver(this)))

        Timber.d("getSearchHistoryFromSharedPref")
        // If reading the cache fails, the history stays empty and the screen still opens.
        try {
            searchHistory.addAll(viewModel.getCachedResults("search_history").orEmpty())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The history is given to the adapter before the adapter is attached, so it is there on
        // first draw.
        adapter.setSearchHistory(searchHistory)

        searchRVSearchActivity.adapter = adapter
        Timber.d("getSearchHistoryFromSharedPref => ${searchHistory.size}")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun clearResults() {
        searchResults.clear()
        adapter.clearResults()
    }

    fun showResults(value: SearchPlace) {
        // A fresh list is filled and handed to the adapter, then the adapter is attached again.
        searchResults = arrayListOf()
        searchResults.addAll(value.searchResult)
        adapter.setResults(searchResults)
        searchRVSearchActivity.adapter = adapter
    }

    fun onSearchResultClicked(item: SearchResult) {
        Timber.d("onItemClickedListener => address => ${item.address}")
        Timber.d("onItemClickedListener => coordinate => ${item.coordinate}")
        // A result without a coordinate does nothing, and the activity stays open.
        if (item.coordinate != null) {
            // The coordinate goes on the activity's own launching intent, which is then sent back
            // to the caller with setResult.
            intent.putExtra("latLngSearchActivity", item.coordinate)
            setResult(MainActivity.internal_search_activity_result_code, intent)
            when {
                /*
                When Search History Size is Full
                 */
                searchHistory.size == 5 -> {
                    if (isNotInHistory(item)) {
                        searchHistory.removeAt(0)
                        searchHistory.add(item)
                    }
                }
                else -> {
                    if (isNotInHistory(item)) {
                        searchHistory.add(item)
                    }
                }
            }
            // The history is saved on every valid pick, even when it did not change.
            viewModel.cacheResults("search_history", searchHistory)
            finish()
        }
    }

    /**
     * Two results count as the same when their coordinates are equal, whatever their addresses.
     */
    fun isNotInHistory(value: SearchResult): Boolean {
        for (item in searchHistory) {
            if (value.coordinate == item.coordinate) {
                return false
            }
        }
        return true
    }

}
