/*
 * Follows a campaign notification without a session. The launcher receives its extras and opens
 * the landing page, which shows the notification's title and text.
 */
package com.tornevo.cytevia.passenger.ui.landing

import android.content.Intent
import android.widget.TextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.StandInServerRule
import com.tornevo.cytevia.passenger.ui.launcher.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LandingActivityTest {
    @get:Rule
    val standIn = StandInServerRule()

    @Test
    fun campaignNotificationOpensTheLandingPageWithItsTitleAndText() {
        // The image URL points at a path on the test server; only the title and text are checked.
        val notification = Intent(RuntimeEnvironment.getApplication(), LauncherActivity::class.java)
            .putExtra("Category", "Campaign")
            .putExtra("Title", "Autumn offer")
            .putExtra("Text", "20% off your next three rides")
            .putExtra("Image_URL", standIn.server.apiUrl() + "no-such-banner.png")
        // Only create is run, and the started intent is read without idling, so the launcher must
        // start the landing page from onCreate itself.
        Robolectric.buildActivity(LauncherActivity::class.java, notification).create()
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LandingActivity::class.java.name, opened.component?.className)

        // The landing screen is built from the launcher's intent, so it gets the extras passed
        // along.
        val landing = Robolectric.buildActivity(LandingActivity::class.java, opened).setup().get()

        assertEquals("Autumn offer", landing.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        assertEquals("20% off your next three rides", landing.findViewById<TextView>(R.id.messageTvLandingPage).text.toString())
    }
}
