/*
 * Carries a number from the login screen into verification, then types codes into the code field,
 * where typing alone triggers the check. The first test completes the profile beforehand through a
 * separate session, so the right code leads to the main map. The second test stops the server to
 * make a resend fail.
 */
package com.tornevo.cytevia.passenger.ui.authentication.verification

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.di.component.DaggerAppComponent
import com.tornevo.cytevia.passenger.CyteviaApp
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.StandInServerRule
import com.tornevo.cytevia.passenger.ui.authentication.login.LoginActivity
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VerificationActivityTest {
    @get:Rule
    val standIn = StandInServerRule()

    @Test
    fun wrongCodeShowsTheErrorAndRightCodeStoresTheSessionAndOpensTheMainMap() {
        standIn.completeProfile("+989124445566")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.phoneNumberEt).setText("09124445566")
        login.findViewById<View>(R.id.loginBtn).performClick()
        // The verification screen is built from the intent the login screen started, so it
        // receives the number that screen passed.
        val screen = Robolectric.buildActivity(VerificationActivity::class.java, standIn.nextStartedActivity()).setup().get()
        val code = standIn.server.codeFor("+989124445566")
        val prefs = (CyteviaApp.getInstance().getAppComponent() as DaggerAppComponent).prefsStoreProvider.get()
        val message = { screen.findViewById<TextView>(R.id.snackMessageTv)?.text?.toString() }

        // Typing 111111 only when the server's code is 000000 guarantees the typed code is wrong.
        screen.findViewById<EditText>(R.id.verifyCodeEt).setText(if (code == "000000") "111111" else "000000")
        standIn.idleUntil { message() != null }
        assertEquals(screen.getString(R.string.invalid_verification_code), message())
        // A refused code must leave no session token in prefs.
        assertNull(prefs.getString("token_session"))

        screen.findViewById<EditText>(R.id.verifyCodeEt).setText(code)
        assertEquals(MainActivity::class.java.name, standIn.nextStartedActivity()?.component?.className)
        assertTrue(prefs.getString("token_session")!!.isNotEmpty())
    }

    @Test
    fun aResendThatFailsLetsTheCodeBeRequestedAgainAfterTheCountdown() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.phoneNumberEt).setText("09124445567")
        login.findViewById<View>(R.id.loginBtn).performClick()
        val screen = Robolectric.buildActivity(VerificationActivity::class.java, standIn.nextStartedActivity()).setup().get()
        val counter = screen.findViewById<TextView>(R.id.verificationCounterTv)
        // Advances the main looper's clock by 61 s so the countdown is over before the resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // With the server stopped, the resend fails.
        standIn.server.stop()

        counter.performClick()
        // The snack message appearing marks the failed resend.
        standIn.idleUntil { screen.findViewById<TextView>(R.id.snackMessageTv) != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))

        // After a failed resend and a second 61 s, the counter must offer the resend again.
        assertEquals(screen.getString(R.string.resend_verification_code), counter.text.toString())
    }
}
