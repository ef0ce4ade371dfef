/*
 * Handles the confirm button of the delete sheet. It closes the sheet, then passes the adapter's
 * item at the bound position, along with that position, to the adapter's item listener.
 */
package app.favorites.view.location

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class ConfirmDeleteClickListener(private val adapter : FavoriteLocationAdapter,
                                 private val dialog : BottomSheetDialog,private val position : Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        adapter.onItemClicked.onItemClicked(adapter.favoriteLocations[position], position)
    }
}
