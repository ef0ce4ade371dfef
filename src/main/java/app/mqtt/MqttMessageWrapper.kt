package app.mqtt

import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * A message that arrived, with the topic it arrived on.
 */
data class MqttMessageWrapper(val topic: String, val mqttMessage: MqttMessage)
