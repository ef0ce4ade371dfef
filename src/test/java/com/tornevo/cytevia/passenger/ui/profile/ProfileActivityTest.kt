/*
 * Checks the profile screen that LauncherActivity opens for a logged-in phone whose profile has no
 * name yet. A blank name is refused locally with a field error and no navigation, while a single
 * word is saved and leads to MainActivity. A second launch then confirms that the server's record
 * decides where the launcher goes.
 */
package com.tornevo.cytevia.passenger.ui.profile

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.StandInServerRule
import com.tornevo.cytevia.passenger.ui.launcher.LauncherActivity
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    @get:Rule
    val standIn = StandInServerRule()

    @Test
    fun aOneWordNameCompletesTheProfileOnTheServerButAnEmptyNameIsRefused() {
        standIn.logIn("09121110003")
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val opened = standIn.nextStartedActivity()!!
        assertEquals(ProfileActivity::class.java.name, opened.component?.className)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, opened).setup().get()
        val name = profile.findViewById<EditText>(R.id.userProfileNameEtProfileActivity)
        val submit = profile.findViewById<View>(R.id.submitChangesBtnProfile)
        // The screen must show the phone the session was opened with.
        assertEquals("09121110003", profile.findViewById<TextView>(R.id.userPhoneNumberTvProfileActivity).text.toString())

        // Whitespace alone counts as empty: the field error must be the profile_name_empty string,
        // and no activity may have been started.
        name.setText("  ")
        submit.performClick()
        assertEquals(profile.getString(R.string.profile_name_empty), name.error)
        assertNull(shadowOf(profile).nextStartedActivity)

        name.setText("Kian")
        submit.performClick()
        assertEquals(MainActivity::class.java.name, standIn.nextStartedActivity()?.component?.className)

        // The server now holds a complete profile, so the next start goes straight to the main map.
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, standIn.nextStartedActivity()?.component?.className)
    }
}
