/*
 * Drives LookingForDriverActivity under Robolectric against the server held by StandInServerRule,
 * with a ride already requested for a fresh phone through PassengerWithRide. open() builds the
 * activity, takes the RideMatchingService start the activity issued and runs that service by hand,
 * keeping its controller in the service field. destroyService tears the service down after each
 * test, so every test must call open() or that lateinit field throws. Each test then checks both
 * sides: which screen starts next, and the ride's status as the server records it.
 */
package com.tornevo.cytevia.passenger.ui.looking_for_driver

import android.os.Looper
import android.view.View
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.StandInServerRule
import com.tornevo.cytevia.passenger.data.service.RideMatchingService
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import com.tornevo.cytevia.passenger.ui.ongoing.PassengerWithRide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LookingForDriverActivityTest {
    @get:Rule
    val standIn = StandInServerRule()

    private lateinit var service: ServiceController<RideMatchingService>

    /** The system destroys a stopped service; done here so no test leaves one "running". */
    @After
    fun destroyService() {
        service.destroy()
    }

    /**
     * Reads the ride's "status" field straight from the server rather than from the screen, so
     * assertions see what the request actually ended as.
     */
    private fun status(passenger: PassengerWithRide) = standIn.server.ride(passenger.rideId).get("status").asString

    /** Opens the screen as the program does; it starts RideMatchingService, which is run here. */
    private fun open(): LookingForDriverActivity {
        val activity = Robolectric.buildActivity(LookingForDriverActivity::class.java).setup().get()
        // nextStartedService pops the oldest recorded start, and the assertion requires it to be
        // RideMatchingService, so any other service started first by the activity fails here.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(RideMatchingService::class.java.name, started?.component?.className)
        // The activity's own Intent is handed to the service, so the service sees its extras;
        // startCommand passes flags 0 and start id 1.
        service = Robolectric.buildService(RideMatchingService::class.java, started).create().startCommand(0, 1)
        return activity
    }

    @Test
    fun whenADriverAcceptsTheRideOpens() {
        val passenger = PassengerWithRide(standIn, "09121110011")
        val activity = open()

        standIn.server.acceptRide(passenger.rideId, "drv1")
        // Runs 5 seconds of looper time so the service's reaction to the acceptance can reach the
        // activity; all three must then hold: OngoingActivity started, this screen finishing, and
        // the service stopped by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        assertEquals(OngoingActivity::class.java.name, standIn.nextStartedActivity()?.component?.className)
        assertTrue(activity.isFinishing)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }

    @Test
    fun cancellingWhileSearchingClosesTheRequest() {
        val passenger = PassengerWithRide(standIn, "09121110012")
        val activity = open()

        activity.findViewById<View>(R.id.cancelRideRequestRel).performClick()

        assertEquals(MainActivity::class.java.name, standIn.nextStartedActivity()?.component?.className)
        assertEquals("CLOSED", status(passenger))
    }

    @Test
    fun noDriverInTimeClosesTheRequestAndOffersARetryThatRequestsOnce() {
        val passenger = PassengerWithRide(standIn, "09121110013")
        val activity = open()

        // Advances the main looper's clock by 131 seconds for the no-driver case; idleUntil then
        // polls until the server's status leaves REQUESTED, because closing the ride is a server
        // round trip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(131))
        standIn.idleUntil { status(passenger) != "REQUESTED" }

        assertEquals("CLOSED", status(passenger))
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        val retry = activity.findViewById<View>(R.id.retryRideRequestBtn)
        assertEquals(View.VISIBLE, retry.visibility)

        // Two quick taps make one new request; cancelling then leaves no ride open.
        retry.performClick()
        // The second tap lands before the first request has finished; the final list of exactly
        // two CLOSED rides (the original and one retry) shows that only one new request was sent.
        retry.performClick()
        // Waits for the retry button to hide, the sign that the new request is placed, before
        // cancelling it.
        standIn.idleUntil { retry.visibility == View.GONE }
        activity.findViewById<View>(R.id.cancelRideRequestRel).performClick()
        assertEquals(MainActivity::class.java.name, standIn.nextStartedActivity()?.component?.className)
        assertEquals(listOf("CLOSED", "CLOSED"), standIn.server.rides().map { it.get("status").asString })
    }
}
