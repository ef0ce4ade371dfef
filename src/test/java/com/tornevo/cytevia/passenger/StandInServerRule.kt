package com.tornevo.cytevia.passenger

import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import standin.server.StubServer

/** Starts the stand-in server and points the app at it; helpers to let the app's work finish. */
class StandInServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer.start(0, 0)
        System.setProperty("rideapp.api.url", server.apiUrl())
        System.setProperty("rideapp.geo.url", server.geoUrl())
        System.setProperty("rideapp.mqtt.url", server.mqttUrl())
    }

    override fun after() = server.stop()

    /** Runs the main looper until [done] holds (the app's calls run on IO threads meanwhile). */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next activity the app started, waiting for it. */
    fun nextStartedActivity(): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        idleUntil { app.nextStartedActivity.also { intent = it } != null }
        return intent
    }
}
