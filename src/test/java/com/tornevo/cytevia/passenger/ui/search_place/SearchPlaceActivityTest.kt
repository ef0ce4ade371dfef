/*
 * Checks place search started from the main screen. An unknown name shows the no-result label, and
 * a known one lists a single server result whose tap returns its coordinate with code 1100. The
 * main map's camera then moves there, and a new search screen lists the place as history. Views
 * are read through Kotlin synthetic properties of activity_search_place.
 */
package com.tornevo.cytevia.passenger.ui.search_place

import android.view.View
import android.widget.TextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.StandInServerRule
import com.tornevo.cytevia.passenger.data.model.Coordinate
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlinx.android.synthetic.main.activity_search_place.*

@RunWith(RobolectricTestRunner::class)
class SearchPlaceActivityTest {
    @get:Rule
    val standIn = StandInServerRule()

    @Test
    fun typedNameIsSearchedOnTheServerAndThePickedPlaceIsReturnedAndKeptAsHistory() {
        standIn.logIn("09121000010")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tapping the main search bar must start SearchPlaceActivity for result. That same Intent
        // builds the search screen below and later receives its reply.
        main.findViewById<View>(R.id.searchResultTv).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(SearchPlaceActivity::class.java.name, started.intent.component?.className)
        val search = Robolectric.buildActivity(SearchPlaceActivity::class.java, started.intent).setup().get()

        search.searchInputEt.setText("Nowhere Land")
        standIn.idleUntil { search.searchNotSuccessfulTV.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, search.searchNotSuccessfulTV.visibility)

        search.searchInputEt.setText("Milad")
        val list = search.searchRVSearchActivity
        // Waits for exactly one row of view type 0, the result row that the assertions below read.
        standIn.idleUntil { list.adapter!!.itemCount == 1 && list.adapter!!.getItemViewType(0) == 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Milad Tower, Hemmat Expressway, Tehran", row.findViewById<TextView>(R.id.searchResultTVSearchPlacesItems).text.toString())
        row.findViewById<View>(R.id.searchPlacesItemsViewsRLSearchPlaces).performClick()

        assertEquals(1100, shadowOf(search).resultCode)
        val place = shadowOf(search).resultIntent.getParcelableExtra<Coordinate>("latLngSearchActivity")!!
        assertEquals(35.7448, place.latitude, 1e-9)
        assertEquals(51.3753, place.longitude, 1e-9)

        // The GoogleMap here applies camera moves at once, so the target can be checked right
        // after the result is delivered.
        shadowOf(main).receiveResult(started.intent, 1100, shadowOf(search).resultIntent)
        assertEquals(35.7448, main.mainMapFragment.googleMap.cameraPosition.target.latitude, 1e-9)

        // A second screen built from the same Intent must show the picked place as its only
        // history entry, with the same coordinate.
        val next = Robolectric.buildActivity(SearchPlaceActivity::class.java, started.intent).setup().get()
        assertEquals(1, next.searchRVSearchActivity.adapter!!.itemCount)
        assertEquals(place, next.searchHistory[0].coordinate)
    }
}
