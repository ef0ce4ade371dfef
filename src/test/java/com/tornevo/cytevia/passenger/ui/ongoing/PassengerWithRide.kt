/*
 * Builds the common starting point for ride tests. The constructor logs the phone in and requests
 * a fixed Azadi-to-Vanak ride through ViewModels made by the app component's factory, blocking in
 * await until each call settles. openOngoing then has a driver accept the ride, lets
 * LauncherActivity route to the ongoing screen, runs OngoingService by hand and binds it for the
 * activity. The service controller stays null until openOngoing runs, and destroyService uses it
 * for teardown.
 */
package com.tornevo.cytevia.passenger.ui.ongoing

import android.content.ComponentName
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import app.data.common.Resource
import app.factory.detail.LookingForDriverViewModel
import app.injection.session.LoginViewModel
import app.util.Event
import com.tornevo.cytevia.passenger.CyteviaApp
import com.tornevo.cytevia.passenger.StandInServerRule
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.Coordinate
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.data.service.OngoingService
import com.tornevo.cytevia.passenger.ui.launcher.LauncherActivity
import com.tornevo.cytevia.passenger.ui.looking_for_driver.LookingForDriverActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/**
 * What the ride tests share: a passenger logged in through the app's own AuthRepository (the app
 * stores the session) with a ride requested through the app's RideRepository, both taken from the
 * app's component.
 */
class PassengerWithRide(private val standIn: StandInServerRule, phone: String) {
    private val app = RuntimeEnvironment.getApplication() as CyteviaApp

    /** The component's ViewModel factory, as it injects the app's screens. */
    val factory: ViewModelProvider.Factory =
        LookingForDriverActivity().also { app.androidInjector().inject(it) }.viewModelFactory

    val passengerId: String
    val rideId: String
    var service: ServiceController<OngoingService>? = null

    init {
        val auth = factory.create(LoginViewModel::class.java).authRepository
        auth.activateApi(phone).await()
        auth.loginApi(phone, standIn.server.codeFor(phone)).await()
        // Read from the server after login, when the server has already seen this phone.
        passengerId = standIn.server.passengerId(phone)
        rideId = factory.create(LookingForDriverViewModel::class.java).requestRide(RideRequest().apply {
            pickup = Address("Azadi Tower", Coordinate(35.6997, 51.3380))
            dropOff = Address("Vanak Square", Coordinate(35.7575, 51.4100))
        }).await().data!!.id
    }

    private fun <T> LiveData<Event<Resource<T>>>.await(): Resource<T> {
        var last: Resource<T>? = null
        // Keeps the latest unhandled content, since already-handled events give null and leave
        // last as it was; the wait ends on the first non-LOADING resource, success or error, and
        // the constructor's data!! throws if the ride request failed.
        observeForever { last = it.getContentIfNotHandled() ?: last }
        standIn.idleUntil { last != null && last!!.status != Resource.Status.LOADING }
        return last!!
    }

    /**
     * A driver accepts the ride; the launcher finds it ongoing and starts OngoingService and
     * OngoingActivity, which binds to the service; returns once the app's MQTT subscriptions are up.
     */
    fun openOngoing(): ActivityController<OngoingActivity> {
        standIn.server.acceptRide(rideId, "drv1")
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val screen = standIn.nextStartedActivity()!!
        // Pops started services until OngoingService appears, discarding any others; first throws
        // if none matches before nextStartedService returns null and ends the sequence.
        val started = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == OngoingService::class.java.name }
        service = Robolectric.buildService(OngoingService::class.java, started).create().startCommand(0, 1)
        // Registers the real service's onBind result for the component, so OngoingActivity's
        // bindService receives that binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, OngoingService::class.java), service!!.get().onBind(started))
        val ongoing = Robolectric.buildActivity(OngoingActivity::class.java, screen).setup()
        // ongoingService becoming non-null shows that the activity has received the binding.
        standIn.idleUntil { ongoing.get().ongoingService != null }
        // The driver side publishes only once the app has subscribed to the ride's topics.
        standIn.idleUntil { standIn.server.subscribed("loc/drv/drv1/#") && standIn.server.subscribed("clnt/drv/eventmessage/$rideId") }
        return ongoing
    }

    /** The system destroys a stopped service; done here so no test leaves one "running". */
    fun destroyService() {
        service?.destroy()
    }
}
