/*
 * The kinds of MQTT client event an MqttResponse reports.
 */
package com.tornevo.cytevia.passenger.data.model

enum class MqttCallbackStatus {
    OnConnected,
    OnDisconnected,
    OnMessageArrived,
    OnMessagePublished
}
