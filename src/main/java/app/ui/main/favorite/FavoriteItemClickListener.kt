/*
 * Forwards a favorite row click to the adapter's onItemClicked. A row whose locationId is "-1"
 * reports the last item and its index instead of its own: with five items, that row reports index
 * 4.
 */
package app.ui.main.favorite

import android.view.View

class FavoriteItemClickListener(
    private val adapter: FavoriteLocationAdapter,
    private val position: Int
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when {
            adapter.favoriteLocations[position].locationId == "-1" -> adapter.onItemClicked.onItemClicked(adapter.favoriteLocations[adapter.favoriteLocations.size - 1], adapter.favoriteLocations.size - 1)
            else -> adapter.onItemClicked.onItemClicked(adapter.favoriteLocations[position], position)
        }
    }
}
