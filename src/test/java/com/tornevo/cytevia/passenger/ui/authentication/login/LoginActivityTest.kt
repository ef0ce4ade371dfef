/*
 * Drives the login screen with a typed number. A valid number is activated on the server and hands
 * off to verification; an empty one shows a message and stops there.
 */
package com.tornevo.cytevia.passenger.ui.authentication.login

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.StandInServerRule
import com.tornevo.cytevia.passenger.ui.authentication.verification.VerificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule
    val standIn = StandInServerRule()

    private lateinit var login: LoginActivity

    private fun submit(number: String) {
        // Each call builds a fresh screen and keeps it in login for the assertions.
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.phoneNumberEt).setText(number)
        login.findViewById<View>(R.id.loginBtn).performClick()
    }

    @Test
    fun typedNumberIsActivatedOnTheServerAndVerificationOpensWithIt() {
        submit("0912 345 6789")

        val next = standIn.nextStartedActivity()
        assertEquals(VerificationActivity::class.java.name, next?.component?.className)
        assertEquals("0912 345 6789", next?.getStringExtra("phone_number"))
        // The server holds the code under the +98 form, while the extra keeps the typed text with
        // its spaces.
        assertNotNull(standIn.server.codeFor("+989123456789"))
    }

    @Test
    fun emptyNumberIsRefusedOnScreenAndStartsNothing() {
        submit("")
        // One idle lets the click's work run before the test checks that nothing started.
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals(login.getString(R.string.invalid_phone_number), login.findViewById<TextView>(R.id.snackMessageTv)?.text)
    }
}
