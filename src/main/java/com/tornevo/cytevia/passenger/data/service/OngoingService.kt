/*
 * Keeps an active ride alive as a foreground service. onStartCommand loads the ride from the
 * repository, connects the MQTT client, attaches observers to the ride, MQTT-callback, full-ride
 * and driver-location LiveData, and launches the active-ride polling coroutine. Driver events from
 * MQTT or from polling update the foreground notification, and then become either a system
 * notification (app in background) or a local broadcast (app in foreground). Clients reach the
 * instance through OngoingBinder, which bindOngoingService delivers as LiveData. onStartCommand
 * must run before anything reads ride, and onDestroy undoes its subscriptions, observers and jobs.
 */
package com.tornevo.cytevia.passenger.data.service

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.tornevo.cytevia.passenger.CyteviaApp
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.DriverLastLocation
import com.tornevo.cytevia.passenger.data.model.DriverLocation
import com.tornevo.cytevia.passenger.data.model.EventMessage
import com.tornevo.cytevia.passenger.data.model.OngoingResponse
import com.tornevo.cytevia.passenger.data.model.Ride
import com.tornevo.cytevia.passenger.data.model.RideStatus
import com.tornevo.cytevia.passenger.data.model.TalkMessage
import app.location.LocalBroadcaster
import app.data.common.Resource
import app.mqtt.MqttClientManager
import app.mqtt.MqttFacade
import app.data.repository.RideRepository
import app.passenger.ongoing.ActiveRidePollingCoroutine
import app.passenger.ongoing.DriverLastLocationObserver
import app.passenger.ongoing.FullRideResultObserver
import app.passenger.ongoing.MqttObserver
import app.passenger.ongoing.OngoingRideObserver
import app.passenger.ongoing.OngoingStatusObserver
import app.passenger.ongoing.OngoingStatusPollingCoroutine
import app.ext.isAlertEnabled
import app.util.Event
import app.util.EventObserver
import app.util.NotificationHelper
import dagger.android.DaggerService
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Acts as its own LifecycleOwner, so every observe(this, ...) call is tied to the registry that
 * onCreate, onStartCommand and onDestroy advance.
 */
class OngoingService : DaggerService(), LifecycleOwner {
    @Inject internal lateinit var rideRepository: RideRepository
    private lateinit var mqttAgent: MqttFacade
    /**
     * Kept as fields because observeForever needs the same instance passed to removeObserver in
     * onDestroy; both observers are assigned in onStartCommand.
     */
    private lateinit var fullRideObserver: Observer<Event<Resource<RideStatus?>>>
    private lateinit var driverLocationObserver: Observer<Event<Resource<DriverLastLocation?>>>

    private lateinit var lifecycleRegistry: LifecycleRegistry
    lateinit var ride: Ride
    var rideStatus: RideStatus? = null
    var ongoingRequestId: String? = null
    var pollCount: Int = 0
    /**
     * Parent job for the active-ride polling coroutine. Cancelling it in onDestroy cancels that
     * coroutine.
     */
    private var rideScope: Job = Job()
    /**
     * Parent job for ongoing-status polling. It is cancelled in onDestroy, and also in
     * broadcastRideEvents once the driver accepts or rejects.
     */
    var pollingScope: Job = Job()
    /**
     * Each value set here makes both switchMap lambdas run again and fetch fresh data. The value
     * itself is ignored.
     */
    val ongoingStatusTrigger = MutableLiveData<Event<Resource<Boolean>>>()
    private val rideStatusLiveData: LiveData<Event<Resource<RideStatus?>>>
    private val driverLocationLiveData: LiveData<Event<Resource<DriverLastLocation?>>>
    val ongoingRequestStatus = MutableLiveData<Boolean>()
    private val ongoingResponse = MutableLiveData<Event<Resource<OngoingResponse>>>()

    /**
     * The lambdas run only when the trigger emits while observed. By then Dagger has injected
     * rideRepository in onCreate, although this block runs at construction.
     */
    init {
        rideStatusLiveData = Transformations.switchMap(ongoingStatusTrigger) {
            rideRepository.getFullPassenger(rideRepository.getRide().rideId)
        }

        driverLocationLiveData = Transformations.switchMap(ongoingStatusTrigger) {
            // driverInfo is forced with !!, so a trigger is only meaningful once the ride has a
            // driver.
            rideRepository.getDriverLastLocation(rideRepository.getRide().driverInfo!!.driverId)
        }
    }
    /*ONGOING REQUEST STATUS FLOW*/

    fun getOngoingResponse(): MutableLiveData<Event<Resource<OngoingResponse>>> {
        // Returned as MutableLiveData, so callers can both post and observe the response.
        return ongoingResponse
    }

    /* END REGION*/

    fun getRideRepository(): RideRepository {
        return rideRepository
    }

    /*RIDE EVENTS AND MESSAGES RELATED METHODS*/

    fun publishEventMessageToDriver(message: EventMessage) {

        Timber.d("publishEventMessageToDriver => $message")
        val rideId: String = ride.rideId
        Timber.d("getPublishMessageTopic => clnt/ ,")
        Timber.d("getPublishMessageTopic => psg/ ,")
        Timber.d("getPublishMessageTopic => eventmessage/ ,")
        Timber.d("getPublishMessageTopic => $rideId ,")
        // The passenger publishes under the psg segment and listens on drv
        // (subscribeToMessageEvents), so its own publishes are not delivered back to it.
        val eventMessageTopic: String = "clnt/psg/eventmessage/${rideId}"
        mqttAgent.client.publish(eventMessageTopic, message)
    }

    /**
     * Only MESSAGE and the cancel, reject and accept events raise a notification. Any other event
     * type is silently ignored.
     */
    fun showEventNotification(message: EventMessage){
        if (message.messageCategory == EventMessage.MessageCategory.MESSAGE){
            // The text comes from getTalkMessageText, which falls back to undefined_message for a
            // null or unknown talk message.
            NotificationHelper.showNotification(this,getString(R.string.message_from_driver),getTalkMessageText(message.talkMessage))
        }
        else if (message.messageCategory == EventMessage.MessageCategory.EVENT){
            if(message.eventType == EventMessage.EventType.CANCEL_RIDE ){
                NotificationHelper.showNotification(this,getString(R.string.app_name_fa),getString(R.string.ride_canceled_by_driver))
            }
            else if (message.eventType == EventMessage.EventType.REQUEST_REJECTED_BY_DRIVER){
                NotificationHelper.showNotification(this,getString(R.string.app_name_fa),getString(R.string.ongoing_request_rejected))
            }
            else if (message.eventType == EventMessage.EventType.REQUEST_ACCEPTED_BY_DRIVER){
                NotificationHelper.showNotification(this,getString(R.string.app_name_fa),getString(R.string.ongoing_request_accepted))
            }
        }
    }

    fun subscribeToDriverLocation() {
        // The MQTT "#" wildcard matches every subtopic under this driver id. Payloads are decoded
        // as DriverLocation.
        val topic: String = "loc/drv/${ride.driverInfo!!.driverId}/#"
        Timber.d("subscribeToDriverLocation => Topic => $topic")

        mqttAgent.subscribe("loc/drv/${ride.driverInfo!!.driverId}/#" , DriverLocation::class.java)

    }

    fun subscribeToMessageEvents() {
        val topic: String = "clnt/drv/eventmessage/${ride.rideId}"
        Timber.d("subscribeToMessageEvents => Topic => $topic")
        mqttAgent.subscribe("clnt/drv/eventmessage/${ride.rideId}",
                EventMessage::class.java
        )
    }


    override fun onBind(intent: Intent?): IBinder? {
        Timber.d( "SERVICE_LIFECYCLE => OngoingService => onBind")
        // Each bind gets a new binder, but every binder exposes this same service instance.
        return OngoingBinder()

    }

    override fun onCreate() {
        // The registry is created before super.onCreate so the lifecycle exists before Dagger
        // injection and anything else touches it.
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        super.onCreate()
        // The MQTT wrapper is built here, before onStartCommand connects its client.
        mqttAgent = MqttFacade(MqttClientManager.getInstance(applicationContext))
        Timber.d( "SERVICE_LIFECYCLE => onCreate")
    }

    override fun onDestroy() {
        Timber.d( "SERVICE_LIFECYCLE => onDestroy")
        // ride is only set in onStartCommand, so a service that was bound but never started
        // reaches here without it. The topics match those in the subscribe methods.
        if (this::ride.isInitialized) {
            Timber.d("unsubscribeFormAllTopics => Ride Is Initialized")
            mqttAgent.unsubscribe("clnt/drv/eventmessage/${ride.rideId}")
            mqttAgent.unsubscribe("loc/drv/${ride.driverInfo!!.driverId}/#")
        } else {
            Timber.e( "unsubscribeFormAllTopics => Ride Is  NOT Initialized")
        }
        mqttAgent.client.disconnect()
        rideStatusLiveData.removeObserver(fullRideObserver)
        driverLocationLiveData.removeObserver(driverLocationObserver)
        rideScope.cancel()
        pollingScope.cancel()
        // Resets the shared flag, so isServiceRunning reports false from now on.
        serviceState.set("stopService")
        stopForeground(true)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.d("SERVICE_LIFECYCLE => onStartCommand => startId => $startId")

        // Moving to STARTED makes the observers registered with observe(this, ...) below active.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // Read first, because the MQTT topics, the observers and the final foreground notification
        // all use ride.
        ride = rideRepository.getRide()
        // start mqtt client
        mqttAgent.client.connect()
        rideRepository.getRideLiveData().observe(this, OngoingRideObserver(this))
        val callbackHandler =
                mqttAgent.client.callBackManager.resultLiveData
        callbackHandler.observe(this, MqttObserver(this))
         fullRideObserver = EventObserver(FullRideResultObserver(this))

        // observeForever is not bound to the lifecycle, so this observer stays attached until
        // onDestroy removes it.
        rideStatusLiveData.observeForever(fullRideObserver)
        Timber.d("driverLastLocationObserver")
         driverLocationObserver = EventObserver(DriverLastLocationObserver(this))

        driverLocationLiveData.observeForever(driverLocationObserver)

        // The coroutine receives this service, runs on the main dispatcher under rideScope, and
        // stops when rideScope is cancelled.
        CoroutineScope(Dispatchers.Main + rideScope).launch(block = ActiveRidePollingCoroutine(this))
        // Set after setup, so isServiceRunning turns true only once observers and polling are in
        // place.
        serviceState.set("startService")

        Timber.d("subscribeToOngoingRequestStatus")
        ongoingRequestStatus.observe(this, OngoingStatusObserver(this))

        // Puts the service in the foreground with the waiting-for-driver notification.
        // START_STICKY asks the system to recreate the service if it is killed.
        startForegroundNotification(EventMessage.EventType.WAITING_FOR_DRIVER)
        return Service.START_STICKY
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Timber.d("SERVICE_LIFECYCLE => OngoingService => onUnbind")
        return super.onUnbind(intent)
    }


    /**
     * Exposes the running instance to clients bound in the same process.
     */
    inner class OngoingBinder : Binder() {
        val service: OngoingService
            get() = this@OngoingService
    }




    /**
     * Stores the id and zeroes pollCount before launching, so the polling coroutine starts from a
     * fresh count. It runs under pollingScope, so cancelling that job stops it.
     */
    fun startPollingOngoingStatus(id: String) {

        Timber.d("ongoingRequestIdValue")
        ongoingRequestId = id
        pollCount = 0
        Timber.d("startPollingForOngoingStatus")
        CoroutineScope(Dispatchers.Main + pollingScope).launch(block = OngoingStatusPollingCoroutine(this))
    }






    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    fun broadcastDriverLocation(location: DriverLocation) {
        Timber.d("broadCastDriverLocationToOngoingActivity ${location.location}")

        // The action name and extra key must match what receivers register for.
        val intent = Intent("driverLocationIntent").putExtra("driverLocationData", location)
        LocalBroadcaster.sendBroadcast(this, intent)
    }

    /**
     * For a background REQUEST_ACCEPTED_BY_DRIVER: startForegroundNotification leaves the
     * notification unchanged (else branch), polling is cancelled, and a notification with
     * ongoing_request_accepted is shown.
     */
    fun broadcastRideEvents(message: EventMessage) {
        Timber.d("broadcastRideEvents ${message.messageCategory.name}")
        if (message.messageCategory == EventMessage.MessageCategory.EVENT) {
            Timber.d("broadcastRideEvents => Event Type => ${message.eventType}")
            //show foreground notification based on ride status received from driver
            startForegroundNotification(message.eventType!!)
            if (message.eventType == EventMessage.EventType.CANCEL_RIDE) {
                /*stop foreground service*/
                stopSelf()
            }

        }
        if (message.messageCategory == EventMessage.MessageCategory.EVENT &&
                (message.eventType == EventMessage.EventType.REQUEST_ACCEPTED_BY_DRIVER || message.eventType == EventMessage.EventType.REQUEST_REJECTED_BY_DRIVER)) {
            // An accept or reject already answers the request, so status polling is stopped.
            pollingScope.cancel()
        }
        if (CyteviaApp.instance.isInBackground()) {
            Timber.d("broadcastRideEvents => app is in background, show notification instead")
            showEventNotification(message)
        } else {
            Timber.d("broadcastRideEvents => app is in foreground, broadcast event")

            val intent = Intent("eventMessageIntent").putExtra("eventMessageData", message)
            LocalBroadcaster.sendBroadcast(this, intent)
        }


    }


    /**
     * Every branch uses id 200, so each call replaces the same foreground notification. The
     * numeric argument is 0 whenever alerts are disabled. Types without a branch leave the current
     * notification unchanged.
     */
    fun startForegroundNotification(type: EventMessage.EventType) {
        when (type) {
            EventMessage.EventType.WAITING_FOR_DRIVER -> {
                startForeground(200,
                        NotificationHelper.createOngoingNotification(
                                this,
                                getString(R.string.waiting_for_driver),
                                if (this.isAlertEnabled()) 4 else 0,
                                ride
                        )
                )
            }
            EventMessage.EventType.TAXI_ARRIVED -> {
                startForeground(200,
                        NotificationHelper.createOngoingNotification(
                                this,
                                getString(R.string.driver_arrived),
                                if (this.isAlertEnabled()) 2 else 0,
                                ride
                        )
                )
            }
            EventMessage.EventType.PICKUP -> {
                startForeground(200,
                        NotificationHelper.createOngoingNotification(
                                this,
                                getString(R.string.ongoing),
                                if (this.isAlertEnabled()) 2 else 0,
                                ride
                        )
                )
            }
            else -> {
                /*do nothing */
            }
        }
    }

    /**
     * Wraps a polled status in a synthetic EVENT message, so it reaches the user the same way as
     * MQTT events. Unlike broadcastRideEvents, it neither updates the foreground notification nor
     * cancels polling.
     */
    fun broadcastRideEventsFromPolling(type: EventMessage.EventType) {
        val message = EventMessage(EventMessage.MessageCategory.EVENT)
        message.eventType = type
        Timber.d("broadcastRideEventsFromPolling ${message.messageCategory.name} and ${type.name}")
        if (CyteviaApp.instance.isInBackground()) {
            Timber.d("broadcastRideEventsFromPolling => app is in background, show notification instead")
            showEventNotification(message)
        } else {
            Timber.d("broadcastRideEventsFromPolling => app is in foreground, broadcast event")
            val intent = Intent("eventMessageIntent").putExtra("eventMessageData", message)
            LocalBroadcaster.sendBroadcast(this, intent)
        }
    }


    /**
     * Returns undefined_message for a null message, for an unlisted type, and for CUSTOM_MESSAGE
     * with null text.
     */
    fun getTalkMessageText(message: TalkMessage?): String {
        if (message == null) {
            return getString(R.string.undefined_message)
        } else {
            when (message.ongoingMessageType) {
                TalkMessage.OngoingTalkMessageType.ARRIVAL_DELAYED -> {
                    return getString(R.string.talk_message_arrival_delayed)
                }
                TalkMessage.OngoingTalkMessageType.PLEASE_WAIT -> {
                    return getString(R.string.talk_message_traffic)
                }
                TalkMessage.OngoingTalkMessageType.IN_LOCATION -> {
                    return getString(R.string.talk_message_in_location_where_are_you)
                }
                TalkMessage.OngoingTalkMessageType.CUSTOM_MESSAGE -> {
                    return message.message ?: getString(R.string.undefined_message)
                }
                else -> {
                    return getString(R.string.undefined_message)
                }
            }
        }
    }


    companion object {
        /**
         * Process-wide flag shared by every instance. AtomicReference keeps reads and writes
         * consistent across threads.
         */
        val serviceState: AtomicReference<String> = AtomicReference("stopService")
        /**
         * Holds only the most recent connection; each bindOngoingService call replaces it.
         */
        var serviceConnection: ServiceConnection? = null

        fun isServiceRunning(): Boolean {
            return "startService" == serviceState.get()
        }

        fun bindOngoingService(context: Context): LiveData<OngoingService> {
            // Create the observable object to return
            val serviceLiveData = MutableLiveData<OngoingService>()
            // Create the connection which updates the shared LiveData when the service connects
            serviceConnection = BoundServiceConnection(serviceLiveData)
            val intent = Intent(
                    context, OngoingService::class.java
            )
            // Flags 0 omits BIND_AUTO_CREATE, so binding does not create the service. The LiveData
            // gets a value only once the service has been started.
            context.bindService(intent, serviceConnection!!, 0)
            return serviceLiveData

        }

        private class BoundServiceConnection(private val serviceLiveData: MutableLiveData<OngoingService>) : ServiceConnection {

            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                Timber.d("bindService => onServiceConnected")
                // This will be run on the main thread, cast binder to get the instance of the service so we can talk to it

                serviceLiveData.value = (binder as? OngoingBinder)?.service
            }

            /**
             * The LiveData keeps the last service instance after a disconnect.
             */
            override fun onServiceDisconnected(name: ComponentName?) {
                Timber.d("bindService => onServiceDisconnected")
            }
        }
    }
}
