/*
 * Checks that a finished ride shows in the ride history and that tapping its row opens
 * RideDetailsActivity with the ride's price, addresses and route. StandInServerRule supplies the
 * server, the login and idleUntil, which the test uses to wait out each screen's loading. The
 * Intent that the row click starts is then fed into a second Robolectric build.
 */
package com.tornevo.cytevia.passenger.ui.ride_history

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.StandInServerRule
import com.tornevo.cytevia.passenger.ui.map_fragment.RideDetailsMapFragment
import com.tornevo.cytevia.passenger.ui.ride_details.RideDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RideHistoryActivityTest {
    @get:Rule
    val standIn = StandInServerRule()

    @Test
    fun finishedRideIsListedAndOpensItsDetails() {
        standIn.logIn("09121000017")
        val rideId = standIn.finishedRide()
        // The payable amount is read from the server's own record of this ride, so the price check
        // follows whatever the server charged.
        val payable = standIn.server.ride(rideId).getAsJsonObject("pricingInfo")["payable"].asLong
        val history = Robolectric.buildActivity(RideHistoryActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), RideHistoryActivity::class.java)).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.rideHistoryRv)
        // Waits for both the row and the total count, since asserting either alone could run
        // before the other is shown.
        standIn.idleUntil { list.adapter!!.itemCount == 1 && history.findViewById<TextView>(R.id.totalRidesCountTv).text == "1" }
        assertEquals("1", history.findViewById<TextView>(R.id.totalRidesCountTv).text.toString())
        // A RecyclerView binds no view holders until it is measured and laid out, so without these
        // two calls findViewHolderForAdapterPosition would return null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Azadi Tower", row.findViewById<TextView>(R.id.rideHistoryOrigin).text.toString())
        assertEquals("Milad Tower", row.findViewById<TextView>(R.id.rideHistoryDestination).text.toString())

        row.performClick()
        val opened = standIn.nextStartedActivity()!!
        assertEquals(RideDetailsActivity::class.java.name, opened.component?.className)
        assertEquals(rideId, opened.getStringExtra("rideID"))
        val details = Robolectric.buildActivity(RideDetailsActivity::class.java, opened).setup().get()
        // Builds the expected text from payable: first through thousands_separator, then wrapped
        // in rial_format.
        val price = details.getString(R.string.rial_format, details.getString(R.string.thousands_separator, payable))
        standIn.idleUntil { details.findViewById<TextView>(R.id.rideDetailsPayingCostTv).text.toString() == price }
        assertEquals(price, details.findViewById<TextView>(R.id.rideDetailsPayingCostTv).text.toString())
        assertEquals("Azadi Tower", details.findViewById<TextView>(R.id.rideDetailsPickupTv).text.toString())
        assertEquals("Milad Tower", details.findViewById<TextView>(R.id.rideDetailsDropoffTv).text.toString())
        val map = details.supportFragmentManager.findFragmentById(R.id.rideDetailsMapFragment) as RideDetailsMapFragment
        // The GoogleMap used here keeps its polylines in memory, so the route can be read back:
        // one line from the Azadi to the Milad coordinates.
        assertEquals(listOf(LatLng(35.6997, 51.338), LatLng(35.7448, 51.3753)), map.googleMap.polylines.single().points)
    }
}
