/*
 * Covers where the launcher sends the user. Without a session it opens login, even for an unknown
 * notification category. A ride a driver accepted leads to the ongoing screen and its service, and
 * a geo link leads to the main map for a complete profile. A stopped server shows a retry view.
 * Each case waits for the started activity through the rule.
 */
package com.tornevo.cytevia.passenger.ui.launcher

import android.content.Intent
import android.net.Uri
import android.view.View
import app.factory.state.RideViewModel
import com.tornevo.cytevia.passenger.CyteviaApp
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.StandInServerRule
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.Coordinate
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.data.service.OngoingService
import com.tornevo.cytevia.passenger.ui.authentication.login.LoginActivity
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    @get:Rule
    val standIn = StandInServerRule()

    @Test
    fun withoutSessionTheLauncherOpensLogin() {
        Robolectric.buildActivity(LauncherActivity::class.java).setup()

        assertEquals(LoginActivity::class.java.name, standIn.nextStartedActivity()?.component?.className)
    }

    @Test
    fun aNotificationOfAnUnknownCategoryStillOpensLogin() {
        Robolectric.buildActivity(LauncherActivity::class.java, Intent().putExtra("Category", "Survey")).setup()

        assertEquals(LoginActivity::class.java.name, standIn.nextStartedActivity()?.component?.className)
    }

    @Test
    fun sessionWithARideTheDriverTookOpensTheOngoingScreen() {
        standIn.logIn("09121110001")
        // An injected but unlaunched LoginActivity only supplies the app's view model factory.
        val factory = LoginActivity().also { CyteviaApp.getInstance().androidInjector().inject(it) }.viewModelFactory
        val request = RideRequest().apply {
            pickup = Address("Azadi Tower", Coordinate(35.6997, 51.3380))
            dropOff = Address("Milad Tower", Coordinate(35.7448, 51.3753))
        }
        var rideId: String? = null
        // The result of fetchPrice carries the ride's id, and the observer keeps the last non-null
        // id it sees.
        factory.create(RideViewModel::class.java).fetchPrice(request)
            .observeForever { rideId = it.getContentIfNotHandled()?.data?.id ?: rideId }
        standIn.idleUntil { rideId != null }
        // Driver D1 accepts the ride before the launcher runs, so the launcher finds it taken.
        standIn.server.acceptRide(rideId, "D1")

        Robolectric.buildActivity(LauncherActivity::class.java).setup()

        assertEquals(OngoingActivity::class.java.name, standIn.nextStartedActivity()?.component?.className)
        // The ongoing service has to start alongside the ongoing screen.
        assertEquals(OngoingService::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService?.component?.className)
    }

    @Test
    fun geoUriReachesTheMainMap() {
        standIn.logIn("09121110002")
        // Login and a completed profile set up the state in which the link reaches the main map.
        standIn.completeProfile("09121110002")

        Robolectric.buildActivity(LauncherActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("geo:35.7448,51.3753"))).setup()

        val main = standIn.nextStartedActivity()
        assertEquals(MainActivity::class.java.name, main?.component?.className)
        // The geo URI is passed on unchanged as the geolocation extra.
        assertEquals("geo:35.7448,51.3753", main?.getStringExtra("geolocation"))
    }

    @Test
    fun withTheServerStoppedTheRetryViewShowsAndRetryTriesAgain() {
        // With the server stopped before launch, the launcher's first call fails.
        standIn.server.stop()

        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val retry = launcher.findViewById<View>(R.id.retryBtnLauncher)
        standIn.idleUntil { retry.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, retry.visibility)
        assertEquals(View.VISIBLE, launcher.findViewById<View>(R.id.noConnectionIv).visibility)

        retry.performClick()
        // The retry button hides at once on click, and shows again when the repeated attempt fails
        // too.
        assertEquals(View.INVISIBLE, retry.visibility)
        standIn.idleUntil { retry.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, retry.visibility)
    }
}
