package com.tornevo.cytevia.passenger.data.model

import app.mqtt.MqttMessageWrapper

/**
 * What the MQTT client reported: the callback's kind and, for an arrived message, its topic and payload.
 */
data class MqttResponse(val status: MqttCallbackStatus, val messageWrapper: MqttMessageWrapper? = null)
