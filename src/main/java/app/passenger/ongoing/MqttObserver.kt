/*
 * Consumes MQTT callback events and drives the service. Content is taken through
 * getContentIfNotHandled, and a null return skips all handling. On connect it subscribes to driver
 * location and message events. When a message arrives, it reads the JSON "@class" field, parses
 * the payload as a driver location or an event message, and asks the service to broadcast it.
 * Disconnects and publish confirmations are only logged.
 */
package app.passenger.ongoing

import androidx.lifecycle.Observer
import app.util.Event
import app.util.JsonConverter
import com.tornevo.cytevia.passenger.data.model.DriverLocation
import com.tornevo.cytevia.passenger.data.model.EventMessage
import com.tornevo.cytevia.passenger.data.model.MqttCallbackStatus
import com.tornevo.cytevia.passenger.data.model.MqttResponse
import com.tornevo.cytevia.passenger.data.service.OngoingService
import org.json.JSONObject
import timber.log.Timber

class MqttObserver<T>(private val service: OngoingService): Observer<T> {

    override fun onChanged(tEvent: T) {
        // The cast assumes the observed LiveData carries Event<MqttResponse>; a non-Event value
        // throws ClassCastException here.
        val event = tEvent as Event<MqttResponse>?
        event?.let {
            val mqttResponse = it.getContentIfNotHandled()
            mqttResponse?.let { response ->
                when (response.status) {
                    MqttCallbackStatus.OnConnected -> {
                        Timber.d("observeMqttChanges => ConnectionComplete")
                        // Both subscriptions run on every OnConnected, so each reconnect
                        // subscribes again.
                        service.subscribeToDriverLocation()
                        service.subscribeToMessageEvents()
                    }
                    MqttCallbackStatus.OnDisconnected -> {
                        Timber.e("observeMqttChanges => ConnectionLost")
                    }
                    MqttCallbackStatus.OnMessageArrived -> {
                        try {
                            // The !! in this log line throws when the wrapper or payload is null,
                            // which sends control to the catch below before any parsing.
                            Timber.d("observeMqttChanges => MessageArrived => Status ${response.status} Topic ${response.messageWrapper?.topic} Payload ${String(response.messageWrapper?.mqttMessage?.payload!!)}")
                            val jsonObject = JSONObject(String(response.messageWrapper!!.mqttMessage.payload))
                            // getString throws JSONException when "@class" is absent; the catch
                            // treats that as a parse failure.
                            val objectType = jsonObject.getString("@class")
                            when (objectType) {
                                ".ActorLocation" -> {
                                    val driverRawLocation = JsonConverter().fromJson<DriverLocation>(String(response.messageWrapper!!.mqttMessage.payload), DriverLocation::class.java)
                                    service.broadcastDriverLocation(driverRawLocation!!)
                                }
                                ".EventMessage" -> {
                                    val eventMessage = JsonConverter().fromJson<EventMessage>(String(response.messageWrapper!!.mqttMessage.payload), EventMessage::class.java)
                                    // A null parse result throws at !! and is logged as a parse
                                    // failure instead of being broadcast.
                                    service.broadcastRideEvents(eventMessage!!)
                                }
                                else -> {
                                    Timber.e("observeMqttChanges => MessageArrived => Undefined Object Type")
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            Timber.e("Failed to parse payload json")
                        }

                    }
                    MqttCallbackStatus.OnMessagePublished -> {
                        Timber.d("observeMqttChanges => DeliveryComplete")
                    }
                    else -> {
                    }
                }

            }
        }
    }
}
