/*
 * Launches the app once against a local server and reports what the launcher opened. The three URL
 * properties are set before the launcher activity is built. The server is stopped in finally, even
 * when the launch throws.
 */
package com.tornevo.cytevia.passenger

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StubServer

/**
 * The README's start command, not a test: starts the stand-in server and broker (ports from
 * start.http.port / start.mqtt.port, default 8088 / 1883), points the app at them, launches the
 * manifest's launcher activity under Robolectric and prints the screen it opened.
 */
@RunWith(RobolectricTestRunner::class)
class StartProgram {
    @Test
    fun start() {
        val server = StubServer.start(Integer.getInteger("start.http.port", 8088), Integer.getInteger("start.mqtt.port", 1883))
        System.setProperty("rideapp.api.url", server.apiUrl())
        System.setProperty("rideapp.geo.url", server.geoUrl())
        System.setProperty("rideapp.mqtt.url", server.mqttUrl())
        try {
            val app = RuntimeEnvironment.getApplication()
            // The launcher activity class is read from the launch intent's component and loaded by
            // name, so it follows the manifest.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup()
            var opened: Intent? = null
            val deadline = System.currentTimeMillis() + 30_000
            // Waits up to 30 s for the first started activity; if none appears, the printed class
            // name is null.
            while (opened == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                opened = shadowOf(app).nextStartedActivity
                Thread.sleep(20)
            }
            println("Launcher opened: ${opened?.component?.className}")
            println("API  ${server.apiUrl()}\nGEO  ${server.geoUrl()}\nMQTT ${server.mqttUrl()}\nSTUB ${server.stubUrl()}")
        } finally {
            server.stop()
        }
    }
}
