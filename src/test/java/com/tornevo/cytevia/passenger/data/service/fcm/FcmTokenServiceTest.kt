/*
 * Checks that a token refresh is stored locally together with an update flag. It then checks that
 * opening the main screen sends the token to the server and clears the flag.
 */
package com.tornevo.cytevia.passenger.data.service.fcm

import android.content.Intent
import app.di.component.DaggerAppComponent
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.tornevo.cytevia.passenger.CyteviaApp
import com.tornevo.cytevia.passenger.StandInServerRule
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FcmTokenServiceTest {
    @get:Rule
    val standIn = StandInServerRule()

    @Test
    fun refreshedTokenIsSentToTheServerWithTheNextDeviceInfoUpdate() {
        val passengerId = standIn.logIn("09121110004")
        // The prefs store is read through the provider of the app's Dagger component.
        val prefs = (CyteviaApp.getInstance().getAppComponent() as DaggerAppComponent).prefsStoreProvider.get()

        // startCommand(0, 1) delivers the refresh intent with no flags and start id 1.
        Robolectric.buildService(FcmTokenService::class.java, Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH))
            .create().startCommand(0, 1)
        assertEquals(FirebaseInstanceId.getInstance().token, prefs.getString("gcm_registration_id"))
        assertTrue(prefs.get("update_fcm_required"))

        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits up to 60 s for the main screen's device info update to clear the flag; the
        // server's device record must then carry the same token.
        standIn.idleUntil { !prefs.get("update_fcm_required") }

        assertFalse(prefs.get("update_fcm_required"))
        assertEquals(FirebaseInstanceId.getInstance().token, standIn.server.device(passengerId)!!["gcmToken"].asString)
    }
}
