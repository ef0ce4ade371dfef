/*
 * Lists either live search results or the search history in a RecyclerView, choosing by whether
 * places is empty. getItemCount and getItemViewType both apply the same empty test: empty places
 * gives history rows (type 1), otherwise result rows (type 0). setResults and clearResults switch
 * between the two modes, and setSearchHistory fills the history newest first. A row click passes
 * the bound item and its position to the ItemClickListener.
 */
package app.request

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.resource.ids.ViewIds
import app.ui.route.ItemClickListener
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.SearchResult
import app.util.Logger

class SearchPlacesAdapter(private var onItemClickedInAdapter: ItemClickListener<SearchResult>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setResults stores the caller's list itself rather than a copy, so clearResults empties that
     * same list object.
     */
    private var places = ArrayList<SearchResult>()
    /**
     * Also cleared directly from SearchTextWatcher when typed text reaches two characters.
     */
    val searchHistory = ArrayList<SearchResult>()


    fun setResults(arrayList: ArrayList<SearchResult>) {
        Logger.d("addList")
        places = arrayList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both holder types extend PlaceViewHolder, so this cast holds for every holder made in
        // onCreateViewHolder.
        val placeHolder = holder as PlaceViewHolder
        Logger.d("onBindViewHolder")
        // Must agree with getItemViewType: with places empty and three history entries, positions
        // 0 to 2 take branch 1 and read searchHistory.
        when (placeHolder.itemViewType) {
            1 -> { // search history items
                placeHolder.itemView
                    .findViewById<MaterialTextView>(ViewIds.searchResultTVSearchHistoryPlacesItems)
                    .text = searchHistory[position].address

                placeHolder.itemView.findViewById<RelativeLayout>(ViewIds.searchHistoryPlacesItemsViewsRLSearchPlaces)
                    .setOnClickListener { onItemClickedInAdapter.onItemClicked(searchHistory[position], position) }

            }
            0 -> {// normal search items
                placeHolder.itemView
                    .findViewById<MaterialTextView>(ViewIds.searchResultTVSearchPlacesItems)
                    .text = places[position].address

                placeHolder.itemView.findViewById<RelativeLayout>(ViewIds.searchPlacesItemsViewsRLSearchPlaces)
                    .setOnClickListener { onItemClickedInAdapter.onItemClicked(places[position], position) }

            }
        }
    }

    /**
     * Once places is empty, the list falls back to showing searchHistory.
     */
    fun clearResults() {
        Logger.d("clearList")
        places.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        Logger.d("getItemCount")
        // For example, 0 results and 4 history entries gives 4 rows, while 2 results gives 2 rows
        // whatever the history holds.
        return if (places.size < 1) searchHistory.size else places.size
    }

    fun setSearchHistory(arrayList: ArrayList<SearchResult>) {
        Logger.d("addSearchHistory")
        this.searchHistory.clear()
        // copied in reverse order, newest entry first
        var i = arrayList.size
        while (--i >= 0) {
            this.searchHistory.add(arrayList[i])
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: PlaceViewHolder
        Logger.d("onCreateViewHolder")
        // Any unknown view type falls back to the normal results layout.
        when (viewType) {
            0 -> { // normal search items
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.search_places_items_adapter, parent, false
                )
                viewHolder = PlaceViewHolder(view)
            }
            1 -> { // search history items
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.search_history_places_items_adapter, parent, false
                )
                viewHolder = HistoryViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.search_places_items_adapter, parent, false
                )
                viewHolder = PlaceViewHolder(view)
            }
        }
        return viewHolder

    }

    override fun getItemViewType(position: Int): Int {
        // Uses the same empty test as getItemCount, so every row's type matches the list it is
        // counted from.
        return if (places.size < 1) 1 else 0
    }


    open class PlaceViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Exists only to mark the history layout; binding treats it as a PlaceViewHolder.
     */
    class HistoryViewHolder(view: View) : PlaceViewHolder(view)


}
