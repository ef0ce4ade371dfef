package com.tornevo.cytevia.passenger.data.model

/**
 * Base of the messages that arrive over MQTT (driver location, event and talk messages).
 */
abstract class Message<T>
