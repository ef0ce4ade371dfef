/*
 * Walks a favorite place through its whole life: it is added on the map screen, refused without a
 * name, stored on the server with its coordinate, listed in the locations tab and deleted again.
 * openLocationsTab opens the favorites screen on that tab and waits for its fragment's view. row
 * forces a layout so list rows can be read and clicked. Each step checks both the screen and the
 * server's record for the logged-in passenger.
 */
package com.tornevo.cytevia.passenger.ui.favorites

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.favorites.view.location.FavoriteLocationsFragment
import com.google.android.gms.maps.model.LatLng
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.StandInServerRule
import com.tornevo.cytevia.passenger.ui.favoritemap.FavoriteMapActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FavoritesActivityTest {
    @get:Rule
    val standIn = StandInServerRule()

    private fun openLocationsTab(): Pair<FavoritesActivity, RecyclerView> {
        // FavoriteTab 1 selects the locations tab, which the wait below confirms by finding
        // FavoriteLocationsFragment.
        val intent = Intent(RuntimeEnvironment.getApplication(), FavoritesActivity::class.java).putExtra("FavoriteTab", 1)
        val favorites = Robolectric.buildActivity(FavoritesActivity::class.java, intent).setup().get()
        standIn.idleUntil { favorites.supportFragmentManager.fragments.any { it is FavoriteLocationsFragment && it.view != null } }
        val fragment = favorites.supportFragmentManager.fragments.first { it is FavoriteLocationsFragment }
        return favorites to fragment.requireView().findViewById(R.id.recyclerViewRvFavoriteLocationsFragment)
    }

    private fun RecyclerView.row(position: Int): View {
        // Without a measure and a 1000 by 2000 layout, the list binds no rows and
        // findViewHolderForAdapterPosition returns null, which fails the !!.
        measure(0, 0)
        layout(0, 0, 1000, 2000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun placeAddedOnTheMapIsListedAndCanBeDeleted() {
        val passenger = standIn.logIn("09121000011")
        val (favorites, _) = openLocationsTab()
        favorites.findViewById<View>(R.id.addFavoriteLocationLl).performClick()
        // The add button starts the map for a result, and that same intent is reused to build the
        // map screen.
        val started = shadowOf(favorites).nextStartedActivityForResult
        assertEquals(FavoriteMapActivity::class.java.name, started.intent.component?.className)
        val map = Robolectric.buildActivity(FavoriteMapActivity::class.java, started.intent).setup().get()

        map.favoriteMapFragment.moveToSelectedLocation(LatLng(35.7575, 51.4100))
        // Moving the map fills the search bar with the address of the spot, which must start with
        // Vanak Square.
        standIn.idleUntil { map.findViewById<TextView>(R.id.searchBarFavoriteMapActivityTV).text.startsWith("Vanak Square") }
        map.findViewById<View>(R.id.pickupPinIvFavoriteMapActivity).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.confirmFavoriteLocationNameBtn).performClick()
        // A condition that already holds just idles the looper once, giving the nameless confirm
        // time to run.
        standIn.idleUntil { true }
        assertTrue(sheet.isShowing)
        assertTrue(standIn.server.favoriteLocations(passenger).isEmpty())

        sheet.findViewById<EditText>(R.id.favorite_location_et).setText("Work")
        sheet.findViewById<View>(R.id.confirmFavoriteLocationNameBtn).performClick()
        standIn.idleUntil { map.isFinishing }
        // The map finishes with result code 850 once the place is stored.
        assertEquals(850, shadowOf(map).resultCode)
        val held = standIn.server.favoriteLocations(passenger).single()
        assertEquals("Work", held.get("name").asString)
        assertEquals(35.7575, held.getAsJsonObject("coordinate").get("latitude").asDouble, 1e-9)

        // A fresh favorites screen is opened to read the list back.
        val (_, list) = openLocationsTab()
        standIn.idleUntil { list.adapter?.itemCount == 1 }
        assertEquals("Work", list.row(0).findViewById<TextView>(R.id.favoriteRouteName).text.toString())

        list.row(0).findViewById<View>(R.id.delete_favorite_location_iv).performClick()
        // The delete confirmation is a new dialog, told apart from the name sheet by identity.
        standIn.idleUntil { ShadowDialog.getLatestDialog() != sheet }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmToDeleteFavorite).performClick()
        standIn.idleUntil { list.adapter?.itemCount == 0 }
        assertTrue(standIn.server.favoriteLocations(passenger).isEmpty())
        assertEquals(View.VISIBLE, (list.parent as View).findViewById<View>(R.id.noFavoriteLocationLin).visibility)
    }
}
