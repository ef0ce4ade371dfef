package com.tornevo.cytevia.passenger.ui.launcher

import com.tornevo.cytevia.passenger.StandInServerRule
import com.tornevo.cytevia.passenger.ui.authentication.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    @get:Rule
    val standIn = StandInServerRule()

    @Test
    fun withoutSessionTheLauncherOpensLogin() {
        Robolectric.buildActivity(LauncherActivity::class.java).setup()

        assertEquals(LoginActivity::class.java.name, standIn.nextStartedActivity()?.component?.className)
    }
}
