package com.tornevo.cytevia.passenger.data.model

import java.io.Serializable

/**
 * Base of the messages that arrive over MQTT (driver location, event and talk messages); they are
 * handed on in Intent extras.
 */
abstract class Message<T> : Serializable
