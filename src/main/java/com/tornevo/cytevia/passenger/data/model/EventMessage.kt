/*
 * Models a message that is either an event or a talk message, exchanged through Gson. The "@class"
 * field carries a type tag, and eventType starts as NO_EVENT until a caller sets it.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class EventMessage(
        @field:SerializedName("messageCategory")
        val messageCategory: MessageCategory
) : Message<EventMessage>() {

    @SerializedName("talkMessage")
    var talkMessage: TalkMessage?
            = null

    @SerializedName("@class")
    var classType = ".EventMessage"

    var eventType = EventType.NO_EVENT
    /**
     * Milliseconds since the epoch at the moment this object was built.
     */
    var ts = System.currentTimeMillis()

    /**
     * Produces text such as "Message Category: EVENT Event Type: PICKUP " with a trailing space,
     * leaving out talkMessage and ts.
     */
    override fun toString(): String {
        return "Message Category: " + messageCategory.name + ' ' + "Event Type: " +
            eventType.name + ' '
    }

    enum class MessageCategory {
        EVENT, MESSAGE
    }

    enum class EventType {
        NO_EVENT, CANCEL_RIDE, CANCELLATION_ALERT, WAITING_FOR_DRIVER, TAXI_ARRIVED, PICKUP, RIDE_COMPLETED, ARRIVED_TO_FIRST_DROP_OFF, PULLING, SECOND_DESTINATION, ROUND_TRIP, WAITING_TIME, REQUEST_ACCEPTED_BY_DRIVER, REQUEST_REJECTED_BY_DRIVER, PRICE_SUBMITTED
    }
}
