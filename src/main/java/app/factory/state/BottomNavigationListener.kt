/*
 * Opens or closes the activity's bottom sheets when a bottom navigation item is tapped. Each
 * handled item checks a flag at a fixed menu position, then asks
 * MainActivity.manageBottomSheetsState to show its sheet or no sheet.
 */
package app.factory.state

import android.view.MenuItem
import app.resource.ids.ViewIds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.UserInputState
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import timber.log.Timber

class BottomNavigationListener(private val activity: MainActivity) :
    BottomNavigationView.OnNavigationItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.navigationExtraService -> {
                Timber.d("TRACE -> setupBottomSheets => navigationExtraService")
                // Reads the checkable flag of the item at position 0, not of the tapped item, so
                // this test depends on the menu order.
                if (!activity.findViewById<BottomNavigationView>(ViewIds.mainMapBottomNavigationView).menu.getItem(0).isCheckable) {
                    activity.manageBottomSheetsState(MainActivity.BottomSheetType.ExtraService)
                } else {
                    Timber.d("TRACE -> setupBottomSheets => navigationExtraService => isChecked")
                    activity.manageBottomSheetsState(MainActivity.BottomSheetType.NoBottomSheet)
                }
                return true
            }
            R.id.navigationFavorite -> {
                Timber.d("TRACE -> setupBottomSheets => navigationFavorite")
                if (!activity.findViewById<BottomNavigationView>(ViewIds.mainMapBottomNavigationView).menu.getItem(1).isCheckable) {
                    // PICK_UP on top of the stack opens the general favorites sheet, any other
                    // state opens the favorite location sheet, and null leaves the sheets
                    // unchanged.
                    when(activity.inputStateStack.peek()) {
                        UserInputState.PICK_UP -> activity.manageBottomSheetsState(MainActivity.BottomSheetType.Favorites)
                        null -> {}
                        else -> activity.manageBottomSheetsState(MainActivity.BottomSheetType.FavoriteLocation)
                    }
                } else {
                    Timber.d("TRACE -> setupBottomSheets => navigationFavorite => isChecked.")
                    activity.manageBottomSheetsState(MainActivity.BottomSheetType.NoBottomSheet)
                }
                // Returning true lets the bar show the tapped item as selected, while ids not
                // handled here return false.
                return true
            }
            else -> return false
        }
    }
}
