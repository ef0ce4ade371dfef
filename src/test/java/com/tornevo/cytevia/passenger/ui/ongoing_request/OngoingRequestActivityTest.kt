package com.tornevo.cytevia.passenger.ui.ongoing_request

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ride.events.AcceptedRequestsAdapter
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.StandInServerRule
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.Coordinate
import com.tornevo.cytevia.passenger.data.model.DestinationType
import com.tornevo.cytevia.passenger.ui.next_destination_map.SelectNextDestinationOnMapActivity
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import com.tornevo.cytevia.passenger.ui.ongoing.PassengerWithRide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OngoingRequestActivityTest {
    @get:Rule
    val standIn = StandInServerRule()

    private lateinit var passenger: PassengerWithRide

    @After
    fun stopService() = passenger.destroyService()

    /** Opens the screen through OngoingActivity's own click handler (request 2000). */
    private fun openFrom(ongoing: OngoingActivity): Pair<OngoingRequestActivity, Intent> {
        ongoing.findViewById<View>(R.id.ongoingRideOptionsLin).performClick()
        // Robolectric records the started intent instead of launching it, so the intent is
        // replayed into a real OngoingRequestActivity that sees the same extras.
        val started = shadowOf(ongoing).nextStartedActivityForResult
        assertEquals(2000, started.requestCode)
        return Robolectric.buildActivity(OngoingRequestActivity::class.java, started.intent).setup().get() to started.intent
    }

    /**
     * Each row becomes its address paired with its type, read from the adapter's list rather than
     * from views, so no layout is needed.
     */
    private fun OngoingRequestActivity.rows() =
        (findViewById<RecyclerView>(R.id.acceptedDestinationsRVOngoingRequest).adapter as AcceptedRequestsAdapter)
            .nextDestinationsList.map { it.address to it.destinationType }

    /** The map picker answers with the address chosen there. */
    private fun OngoingRequestActivity.pick(address: Address) {
        findViewById<View>(R.id.newDestinationsRLOngoingRequest).performClick()
        val picker = shadowOf(this).nextStartedActivityForResult
        assertEquals(SelectNextDestinationOnMapActivity::class.java.name, picker.intent.component?.className)
        // The address is delivered under request code 1300 in the extra the screen reads.
        shadowOf(this).receiveResult(picker.intent, 1300, Intent().putExtra("addressObjectNextDestination", address))
        // The send button is enabled again only after the new quotation is answered, so this wait
        // marks the end of that round trip.
        standIn.idleUntil { findViewById<View>(R.id.sendOngoingRequestLL).isEnabled }
    }

    /** Taps the remove mark on the added row at [position]; returns once the new quotation is answered. */
    private fun OngoingRequestActivity.remove(position: Int) {
        val list = findViewById<RecyclerView>(R.id.acceptedDestinationsRVOngoingRequest)
        // Without a measure and layout pass the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val before = rows().size
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.removeDestination).performClick()
        // Both conditions are needed, because the row can vanish while the quotation request that
        // follows is still running.
        standIn.idleUntil { rows().size < before && !isQuotationLoading }
    }

    @Test
    fun anAddedDestinationTheDriverAcceptsJoinsTheRide() {
        passenger = PassengerWithRide(standIn, "09121110021")
        val ongoing = passenger.openOngoing().get()
        val (request, intent) = openFrom(ongoing)

        // Removing the only added destination leaves a plain request, not an empty second destination.
        request.pick(Address("Milad Tower", Coordinate(35.7448, 51.3753)))
        // Row 0 is the ride's own destination, so position 1 is the one just added.
        request.remove(1)
        assertEquals(listOf(DestinationType.ACCEPTED), request.rows().map { it.second })
        assertEquals(null, request.ongoingQuotationRequest.type)
        assertEquals(null, request.ongoingQuotationRequest.destinationsList)

        request.pick(Address("Tajrish Square", Coordinate(35.8044, 51.4336)))
        assertEquals("Tajrish Square" to DestinationType.PRE_PENDING, request.rows().last())

        request.findViewById<View>(R.id.sendOngoingRequestLL).performClick()
        // The screen finishes once the request is sent; its result is then passed to the ongoing
        // screen by hand.
        standIn.idleUntil { request.isFinishing }
        shadowOf(ongoing).receiveResult(intent, shadowOf(request).resultCode, shadowOf(request).resultIntent)

        standIn.server.answerRequest(passenger.rideId, true)
        // The accepted destination reaches the ongoing screen asynchronously, so the wait ends
        // only when it appears in the ride info.
        standIn.idleUntil { ongoing.ride!!.rideInfo!!.extraDestinations!!.isNotEmpty() }

        val extra = standIn.server.ride(passenger.rideId).getAsJsonObject("rideInfo").getAsJsonArray("extraDestinations").single()
            .asJsonObject.getAsJsonObject("destination")
        assertEquals(35.8044, extra.get("latitude").asDouble, 1e-9)
        assertEquals(51.4336, extra.get("longitude").asDouble, 1e-9)
        // A newly opened request screen shows the destination as ACCEPTED, no longer PRE_PENDING,
        // once the driver has agreed.
        assertEquals("Tajrish Square" to DestinationType.ACCEPTED, openFrom(ongoing).first.rows().last())
    }
}
