/*
 * Gives UI and repository tests a running server per test: before starts it and publishes its API,
 * geo and MQTT URLs as system properties, and after stops it. logIn must come before anything that
 * uses auth, because finishedRide sends the session logIn stored. completeProfile works in a
 * session of its own and leaves the app's session untouched. idleUntil is the waiting step the
 * other helpers build on: it pumps the main looper while the app's background calls finish.
 */
package com.tornevo.cytevia.passenger

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import app.data.common.Resource
import app.data.repository.AuthRepository
import app.injection.session.LoginViewModel
import app.util.Event
import com.tornevo.cytevia.passenger.ui.authentication.login.LoginActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import org.robolectric.RuntimeEnvironment
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import standin.server.StubServer

/** Starts the stand-in server and points the app at it; helpers to let the app's work finish. */
class StandInServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        // The properties can only be set once the server is up, since its URLs are known then.
        server = StubServer.start(0, 0)
        System.setProperty("rideapp.api.url", server.apiUrl())
        System.setProperty("rideapp.geo.url", server.geoUrl())
        System.setProperty("rideapp.mqtt.url", server.mqttUrl())
    }

    override fun after() = server.stop()

    /**
     * Runs the main looper until [done] holds (the app's calls run on IO threads meanwhile); fails
     * when it does not hold within 60 s (a slow, busy machine).
     */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        // done is checked before any sleep, so a condition that already holds costs just one final
        // idle.
        while (!done()) {
            // check throws IllegalStateException with this message, which fails the test at the 60
            // s deadline.
            check(System.currentTimeMillis() < deadline) { "not reached within 60 s" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One more pass runs callbacks posted in the same turn that made done true.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The app's AuthRepository, set by [logIn] (its getSessionToken() is the stored session). */
    lateinit var auth: AuthRepository

    /**
     * Logs [phone] in through the server's real endpoints with the app's own AuthRepository (from
     * the app's component), which stores the session itself; returns the passenger id.
     */
    fun logIn(phone: String): String {
        // The activity is never launched; it only gives the app's injector something to fill, so
        // its viewModelFactory yields the app's own AuthRepository.
        val screen = LoginActivity().also { CyteviaApp.getInstance().androidInjector().inject(it) }
        auth = screen.viewModelFactory.create(LoginViewModel::class.java).authRepository
        fun <T> LiveData<Event<Resource<T>>>.await(): Resource<T> {
            var last: Resource<T>? = null
            observeForever { last = it.getContentIfNotHandled() ?: last }
            // Waits, within the 60 s limit of idleUntil, until a status other than LOADING is
            // seen.
            idleUntil { last?.status != Resource.Status.LOADING }
            return last!!
        }
        auth.activateApi(phone).await()
        // A failed login throws IllegalStateException here instead of returning an id.
        check(auth.loginApi(phone, server.codeFor(phone)).await().status == Resource.Status.SUCCESS)
        return server.passengerId(phone)
    }

    /**
     * Gives [phone]'s passenger a first and last name, which makes the profile complete (OK), through
     * the server's own endpoints in a session of its own: the app's stored session is left alone.
     */
    fun completeProfile(phone: String) {
        fun call(method: String, path: String, auth: String, body: String? = null): JsonObject {
            // Reading inputStream throws an IOException on an HTTP error status, so any failed
            // call ends completeProfile with an exception.
            val c = URL(server.apiUrl() + path).openConnection() as HttpURLConnection
            c.requestMethod = method
            c.setRequestProperty("Authorization", auth)
            if (body != null) {
                c.doOutput = true
                c.setRequestProperty("Content-Type", "application/json")
                c.outputStream.use { it.write(body.toByteArray()) }
            }
            return JsonParser.parseString(c.inputStream.reader().use { it.readText() }).asJsonObject
        }
        fun basic(s: String) = "Basic " + Base64.getEncoder().encodeToString(s.toByteArray())
        // Activation takes Basic of the phone alone and login takes Basic of phone:code. The login
        // reply supplies the userId and authToken used for the Bearer PUT.
        call("GET", "auth/activate", basic(phone))
        val session = call("POST", "auth/login", basic(phone + ":" + server.codeFor(phone)))
        call("PUT", "passengers/" + session["userId"].asString, "Bearer " + session["authToken"].asString,
            """{"firstName":"Sara","lastName":"Karimi"}""")
    }

    /**
     * A ride of the logged-in passenger from Azadi Tower to Milad Tower paid by [payment], created
     * through the server's endpoint with the app's stored session, then accepted and finished on
     * the driver side (the passenger is then asked to rate it); returns its id.
     */
    fun finishedRide(payment: String = "CASH"): String {
        val c = URL(server.apiUrl() + "rides").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        // The stored token goes out unchanged, so auth must already be set by logIn when this
        // runs.
        c.setRequestProperty("Authorization", auth.getSessionToken())
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use {
            it.write(("""{"rideInfo":{"passengerPickup":{"latitude":35.6997,"longitude":51.338},""" +
                """"passengerPickupAddress":"Azadi Tower","passengerDestination":{"latitude":35.7448,""" +
                """"longitude":51.3753},"passengerDestinationAddress":"Milad Tower"},""" +
                """"paymentInfo":{"type":"$payment","carCategory":"NORMAL"}}""").toByteArray())
        }
        val id = JsonParser.parseString(c.inputStream.reader().use { it.readText() }).asJsonObject["id"].asString
        // Driver D1 accepts the ride before it is finished, in that order.
        server.acceptRide(id, "D1")
        server.finishRide(id)
        return id
    }

    /** The next activity the app started, waiting for it. */
    fun nextStartedActivity(): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        // Robolectric's nextStartedActivity removes the intent it returns, so each call hands back
        // a different start. idleUntil returns only once one was found, so a returned value is
        // never null.
        idleUntil { app.nextStartedActivity.also { intent = it } != null }
        return intent
    }
}
