/*
 * Checks RatingActivity for a finished ride that LauncherActivity routes to. With no stars, the
 * server refuses the survey and the ride stays unrated; with stars and a comment, the rates are
 * stored and MainActivity opens. The server's rates array is read by position, driver rate first
 * and car rate second.
 */
package com.tornevo.cytevia.passenger.ui.rating

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.StandInServerRule
import com.tornevo.cytevia.passenger.ui.launcher.LauncherActivity
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RatingActivityTest {
    @get:Rule
    val standIn = StandInServerRule()

    @Test
    fun starsOfTheFinishedRideAreStoredOnTheServerThenTheMainMapOpens() {
        standIn.logIn("09121000016")
        val rideId = standIn.finishedRide()
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val opened = standIn.nextStartedActivity()!!
        assertEquals(RatingActivity::class.java.name, opened.component?.className)
        val rating = Robolectric.buildActivity(RatingActivity::class.java, opened).setup().get()
        // The shown name comes from the driver of the ride set up by finishedRide.
        assertEquals("Driver D1", rating.findViewById<TextView>(R.id.ratingDriverNameTv).text.toString())
        val rate = rating.findViewById<View>(R.id.rateBtn)

        // no stars: the server refuses the survey, the ride stays unrated and the button comes back
        rate.performClick()
        // The button turning enabled again marks the end of the refused request; the server record
        // must then have no rates field.
        standIn.idleUntil { rate.isEnabled }
        assertFalse(standIn.server.ride(rideId).has("rates"))

        rating.findViewById<RatingBar>(R.id.ratingDriverRatingBar).rating = 4f
        rating.findViewById<RatingBar>(R.id.ratingCarRatingBar).rating = 5f
        rating.findViewById<EditText>(R.id.commentEt).setText("Kind driver")
        rate.performClick()

        assertEquals(MainActivity::class.java.name, standIn.nextStartedActivity()?.component?.className)
        val rates = standIn.server.ride(rideId).getAsJsonArray("rates")
        // rates[0] holds the driver's 4 stars with the comment, and rates[1] holds the car's 5
        // stars.
        assertEquals(4, rates[0].asJsonObject["rate"].asInt)
        assertEquals("Kind driver", rates[0].asJsonObject["comment"].asString)
        assertEquals(5, rates[1].asJsonObject["rate"].asInt)
    }
}
