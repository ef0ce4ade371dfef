/*
 * Keeps one asynchronous Paho MQTT client with in-memory persistence and wraps connect, subscribe,
 * publish and disconnect so that an MqttException is logged instead of thrown. getInstance reads
 * the broker URL from a system property and reuses the current manager while that URL is
 * unchanged; otherwise it builds a new manager and closes the old one. Connections, losses,
 * arriving messages and finished deliveries all come through resultLiveData.
 */
package app.mqtt

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.util.Event
import com.google.gson.Gson
import com.tornevo.cytevia.passenger.data.model.MqttCallbackStatus
import com.tornevo.cytevia.passenger.data.model.MqttResponse
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import timber.log.Timber

/**
 * The app's one connection to the MQTT broker (Paho). Connection state and arriving messages reach
 * callBackManager.resultLiveData on the main thread, one Event each.
 */
class MqttClientManager private constructor(private val url: String) {

    /**
     * Each manager gets a fresh random client id, and MemoryPersistence keeps in-flight QoS 1
     * messages only in memory.
     */
    private val client = MqttAsyncClient(url, MqttAsyncClient.generateClientId(), MemoryPersistence())

    val callBackManager = CallBackManager()

    init {
        // Set before connect can be called, so the first connectComplete already reaches
        // callBackManager.
        client.setCallback(callBackManager)
    }

    /**
     * Connects in the background and reconnects by itself after a loss; every completed
     * connection is reported as OnConnected.
     */
    fun connect() {
        val options = MqttConnectOptions().apply {
            isAutomaticReconnect = true
            // With a clean session the broker keeps no subscriptions or queued messages from an
            // earlier connection.
            isCleanSession = true
        }
        try {
            client.connect(options)
        } catch (e: MqttException) {
            Timber.e(e, "MqttClientManager => connect")
        }
    }

    /**
     * Ends the connection for good, reconnecting no more: its broker was replaced by another, which
     * may have gone away.
     */
    private fun close() {
        try {
            // Waits no time for pending work and up to 1000 ms for the disconnect; close(true)
            // then releases the client.
            if (client.isConnected) client.disconnectForcibly(0, 1000)
            client.close(true)
        } catch (e: MqttException) {
            Timber.e(e, "MqttClientManager => close")
        }
    }

    fun disconnect() {
        try {
            client.disconnect()
        } catch (e: MqttException) {
            Timber.e(e, "MqttClientManager => disconnect")
        }
    }

    fun subscribe(topic: String) {
        try {
            // QoS 1 means at-least-once delivery, so the same message can arrive more than once.
            client.subscribe(topic, 1)
        } catch (e: MqttException) {
            Timber.e(e, "MqttClientManager => subscribe $topic")
        }
    }

    fun unsubscribe(topic: String) {
        try {
            client.unsubscribe(topic)
        } catch (e: MqttException) {
            Timber.e(e, "MqttClientManager => unsubscribe $topic")
        }
    }

    /**
     * Sends the message as JSON; delivery is reported as OnMessagePublished.
     */
    fun publish(topic: String, message: Any) {
        try {
            // Gson turns the object into JSON and toByteArray encodes it as UTF-8; for example, an
            // object whose field n is 2 is sent as {"n":2}.
            client.publish(topic, MqttMessage(Gson().toJson(message).toByteArray()).apply { qos = 1 })
        } catch (e: MqttException) {
            Timber.e(e, "MqttClientManager => publish $topic")
        }
    }

    /**
     * Paho calls back on its own threads; each callback is handed to the main thread as its own
     * value, so none is merged away.
     */
    class CallBackManager : MqttCallbackExtended {
        val resultLiveData = MutableLiveData<Event<MqttResponse>>()
        private val mainHandler = Handler(Looper.getMainLooper())

        private fun post(response: MqttResponse) {
            mainHandler.post { resultLiveData.value = Event(response) }
        }

        override fun connectComplete(reconnect: Boolean, serverURI: String?) =
            post(MqttResponse(MqttCallbackStatus.OnConnected))

        override fun connectionLost(cause: Throwable?) =
            post(MqttResponse(MqttCallbackStatus.OnDisconnected))

        /**
         * The topic travels with the message so observers can tell which subscription it came
         * from.
         */
        override fun messageArrived(topic: String, message: MqttMessage) =
            post(MqttResponse(MqttCallbackStatus.OnMessageArrived, MqttMessageWrapper(topic, message)))

        override fun deliveryComplete(token: IMqttDeliveryToken?) =
            post(MqttResponse(MqttCallbackStatus.OnMessagePublished))
    }

    companion object {
        private var instance: MqttClientManager? = null

        /** The broker is the one rideapp.mqtt.url names when asked; a changed name gets a new connection. */
        fun getInstance(context: Context): MqttClientManager = synchronized(this) {
            val url = System.getProperty("rideapp.mqtt.url", "tcp://mqtt.rideapp.example:1883")
            // Example: the first call finds no instance and builds one; a later call with the same
            // property returns that one; once the property changes, a new manager replaces it and
            // the old one is closed. The new manager is not connected here, so connect() must
            // still be called.
            instance?.takeIf { it.url == url } ?: MqttClientManager(url).also { instance?.close(); instance = it }
        }
    }
}
