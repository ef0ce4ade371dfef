/*
 * Checks that the ride options screen prices each change to the route with the server's own
 * quotation, and that it hands the edited request back on confirm. openOptions logs in and opens
 * the screen with an Azadi-to-Milad request. serverPrice asks the quotation endpoint directly for
 * the same route and options, and awaitPrice waits until the screen shows that number. confirm
 * presses the button and decodes the RideRequest from the result Intent.
 */
package com.tornevo.cytevia.passenger.ui.ride_options

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.StandInServerRule
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.Coordinate
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.data.model.RideType
import com.tornevo.cytevia.passenger.ui.next_destination_map.SelectNextDestinationOnMapActivity
import com.tornevo.cytevia.passenger.util.widget.CustomNumberPicker
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RideOptionsActivityTest {
    @get:Rule
    val standIn = StandInServerRule()

    /**
     * These coordinates are shared by the request and the direct quotation, so both price the same
     * route.
     */
    private val azadi = Coordinate(35.6997, 51.3380)
    private val milad = Coordinate(35.7448, 51.3753)

    /** Opens the screen with the Intent the main map builds (its ride request as JSON, request 1003). */
    private fun openOptions(): RideOptionsActivity {
        // The session opened here is also the one that serverPrice sends in its Authorization
        // header.
        standIn.logIn("09121000012")
        val request = RideRequest().apply {
            pickup = Address("Azadi Tower", azadi)
            dropOff = Address("Milad Tower", milad)
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), RideOptionsActivity::class.java)
            .putExtra("rideRequestIntentData", request.toString())
        return Robolectric.buildActivity(RideOptionsActivity::class.java, intent).setup().get()
    }

    /** The server's own quotation for the route, asked directly. */
    private fun serverPrice(second: Coordinate?, rideType: RideType, waitingTime: Int): String {
        // With no second destination the query sends 0,0; with Tajrish it sends
        // secondDestination=35.8044,51.4336. Category is always NORMAL.
        val query = "origin=${azadi.latitude},${azadi.longitude}&destination=${milad.latitude},${milad.longitude}" +
            "&secondDestination=${second?.let { "${it.latitude},${it.longitude}" } ?: "0,0"}" +
            "&category=NORMAL&rideType=$rideType&waitingTime=$waitingTime"
        val c = URL(standIn.server.apiUrl() + "rides/quotation?" + query).openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", standIn.auth.getSessionToken())
        // HttpURLConnection's inputStream throws on an error status, so a refused quotation fails
        // the test here.
        val payable = JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject["payable"].asLong
        // Only the thousands-separated number is returned, without the rial wrapper, because that
        // is what the price view is compared against.
        return RuntimeEnvironment.getApplication().getString(R.string.thousands_separator, payable)
    }

    /**
     * Requires the price block to be visible as well as the text to match, so a hidden price does
     * not end the wait.
     */
    private fun RideOptionsActivity.awaitPrice(price: String) = standIn.idleUntil {
        findViewById<View>(R.id.priceLayoutRideOptions).visibility == View.VISIBLE &&
            findViewById<TextView>(R.id.ridePriceTvRideOptionActivity).text.toString() == price
    }

    private fun RideOptionsActivity.confirm(): RideRequest {
        findViewById<View>(R.id.confirmRideOptionsBtn).performClick()
        assertEquals(RideOptionsActivity.RESULT_OK_FROM_RIDE_OPTIONS, shadowOf(this).resultCode)
        return Gson().fromJson(shadowOf(this).resultIntent.getStringExtra("rideRequestIntentDataFromRideOptions"), RideRequest::class.java)
    }

    @Test
    fun destinationPickedOnTheMapIsPricedByTheServerAndReturned() {
        val options = openOptions()
        options.findViewById<View>(R.id.addNextDestinationRel).performClick()
        // The add-destination click must have started the map picker for result with
        // ADD_NEXT_DESTINATION_REQ_NUM. Its Intent builds the picker below.
        val started = shadowOf(options).nextStartedActivityForResult
        assertEquals(RideOptionsActivity.ADD_NEXT_DESTINATION_REQ_NUM, started.requestCode)
        val map = Robolectric.buildActivity(SelectNextDestinationOnMapActivity::class.java, started.intent).setup().get()
        // Advances the paused main looper by 500 ms, running what the picker posted or delayed in
        // that time, such as the map's camera callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val tajrish = LatLng(35.8044, 51.4336)
        map.nextDestinationMapFragment.moveToSelectedLocation(tajrish)
        // Moving the map is not enough: the picker must also have named the spot and allowed
        // selection before the pin is pressed.
        standIn.idleUntil { map.addressSelectable && map.findViewById<TextView>(R.id.searchBarNextDestinationMapActivityTV).text.startsWith("Tajrish") }
        map.findViewById<View>(R.id.dropoffPinIvNextDestinationMapActivity).performClick()
        assertEquals(1300, shadowOf(map).resultCode)
        // Delivers the picker's result to the options screen as its activity result.
        shadowOf(options).receiveResult(started.intent, 1300, shadowOf(map).resultIntent)

        val price = serverPrice(Coordinate(tajrish.latitude, tajrish.longitude), RideType.SECOND_DESTINATION, 0)
        options.awaitPrice(price)
        assertEquals(price, options.findViewById<TextView>(R.id.ridePriceTvRideOptionActivity).text.toString())
        assertEquals(2, options.findViewById<RecyclerView>(R.id.destinationsRv).adapter!!.itemCount)

        // a round trip is refused while a second destination is set
        options.findViewById<View>(R.id.roundTripRelRideOptions).performClick()
        assertEquals(RideType.SECOND_DESTINATION, options.rideRequest!!.rideType)

        val returned = options.confirm()
        assertEquals(RideType.SECOND_DESTINATION, returned.rideType)
        assertEquals(tajrish.latitude, returned.extraDestinations!!.single().destination!!.latitude, 1e-9)
        // The extra leg starts where the first leg ended, at Milad, and ends at Tajrish. The 1e-9
        // tolerance absorbs floating-point drift from the JSON round trip.
        assertEquals(milad.latitude, returned.extraDestinations!!.single().pickUp.latitude, 1e-9)
    }

    @Test
    fun roundTripAndWaitingTimeArePricedByTheServerAndReturned() {
        val options = openOptions()
        options.findViewById<View>(R.id.roundTripRelRideOptions).performClick()
        options.findViewById<View>(R.id.waitingTimeRelRideOptions).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // Picker value 2 is expected to become a waiting time of 15, both in the quotation and in
        // the returned request.
        sheet.findViewById<CustomNumberPicker>(R.id.waitingTimeNpRideOptions).value = 2
        sheet.findViewById<View>(R.id.confirmToAddWaitingTimeBtn).performClick()

        // A round trip is quoted with the pickup as the second destination, so the route comes
        // back to Azadi.
        val price = serverPrice(azadi, RideType.ROUND_TRIP, 15)
        options.awaitPrice(price)
        assertEquals(price, options.findViewById<TextView>(R.id.ridePriceTvRideOptionActivity).text.toString())

        val returned = options.confirm()
        assertEquals(RideType.ROUND_TRIP, returned.rideType)
        assertEquals(15, returned.waitingTime)
        // The round trip's extra leg ends at the pickup.
        assertEquals(azadi.latitude, returned.extraDestinations!!.single().destination!!.latitude, 1e-9)
    }
}
