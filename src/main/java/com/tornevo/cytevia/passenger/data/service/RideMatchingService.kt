/*
 * Runs as a foreground service that keeps looking up the passenger's active ride while a driver is
 * being matched. onStartCommand shows the notification, marks the shared serviceStatus as started,
 * attaches an observer to the active-ride stream and starts a polling timer; onDestroy undoes all
 * of that. The ride stream is a switchMap over switchTrigger, so each new value posted to
 * switchTrigger makes a fresh call to rideRepository.activeRideApi(). Results go to
 * ActiveRideResultHandler, and broadcastStatus passes status text to in-process receivers through
 * LocalBroadcastManager.
 */
package com.tornevo.cytevia.passenger.data.service

import android.content.Intent
import android.os.CountDownTimer
import android.os.IBinder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.passenger.ongoing.ActiveRideResultHandler
import app.passenger.ongoing.RideSearchTimer
import app.data.common.Resource
import app.data.repository.RideRepository
import app.util.Event
import app.util.EventObserver
import app.util.NotificationHelper
import com.tornevo.cytevia.passenger.data.model.Ride
import dagger.android.DaggerService
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import timber.log.Timber

class RideMatchingService : DaggerService() {

    @Inject lateinit var rideRepository: RideRepository

    /**
     * Held so onDestroy can cancel it and stop further ticks after the service is gone.
     */
    private var pollingTimer: CountDownTimer? = null

    /**
     * Kept because observeForever has no lifecycle owner to detach it; onDestroy must remove this
     * exact instance.
     */
    private var activeRideObserver: Observer<Event<Resource<Ride?>>>? = null
    internal val switchTrigger: MutableLiveData<Event<Resource<Boolean>>> = MutableLiveData()
    /**
     * switchMap drops the previous repository LiveData whenever switchTrigger emits, so only the
     * latest activeRideApi() call feeds the observer.
     */
    private val activeRideLiveData: LiveData<Event<Resource<Ride?>>> = Transformations.switchMap(switchTrigger) {
        rideRepository.activeRideApi()
    }

    companion object {
        /**
         * Lives in the companion, so every caller in the process shares one status; "startService"
         * means running and anything else means stopped.
         */
        val serviceStatus = AtomicReference("stopService")

        val isServiceRunning
            get() = "startService" == serviceStatus.get()
    }

    /**
     * Only started with startService; binding is not supported.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Timber.d("onCreate")
    }

    override fun onDestroy() {
        Timber.d("onDestroy")
        stopForeground(true)
        // Cleared before the other teardown so isServiceRunning reports false at once.
        serviceStatus.set("stopService")
        pollingTimer?.cancel()
        activeRideObserver?.let {
            activeRideLiveData.removeObserver(it)
        }
        super.onDestroy()
    }

    /**
     * Each start command builds a new observer and timer, which is why callers check
     * isServiceRunning before calling startService.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.d("onStartCommand")
        startForeground(100, NotificationHelper.buildForegroundNotification(this))
        serviceStatus.set("startService")
        activeRideObserver = EventObserver(ActiveRideResultHandler(this@RideMatchingService))
        activeRideLiveData.observeForever(activeRideObserver!!)
        Timber.d("startPollingForActiveRide")
        // The timer runs for 130 000 ms and ticks every 5 000 ms, about 26 ticks.
        pollingTimer = RideSearchTimer(this, 130000L, 5000L)
        pollingTimer?.start()
        // START_STICKY asks the system to recreate the service after it is killed, calling this
        // again with a null intent.
        return START_STICKY
    }

    // ──────────────────────────────────────────────────────────────────────────────
    // Functions
    // ──────────────────────────────────────────────────────────────────────────────

    internal fun broadcastStatus(statusString: String) {
        // Receivers must register for the "rideMatchingIntentFilter" action and read the
        // "lookingForDriverStatus" extra.
        val intent = Intent("rideMatchingIntentFilter").putExtra("lookingForDriverStatus", statusString)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
}
