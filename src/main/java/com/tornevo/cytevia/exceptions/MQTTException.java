/*
 * Exception with the fixed message MQTT_EXCEPTION; create records the given number in the
 * inherited error field.
 */
package com.tornevo.cytevia.exceptions;

public class MQTTException extends NeksoException {

    public static final String DETAIL_MESSAGE = "MQTT_EXCEPTION";

    public MQTTException() {
        super(DETAIL_MESSAGE);
    }

    public static MQTTException create(int error){
        // The cast holds because putError returns this, and this is the new MQTTException.
        return (MQTTException) new MQTTException().putError(error);
    }
}
