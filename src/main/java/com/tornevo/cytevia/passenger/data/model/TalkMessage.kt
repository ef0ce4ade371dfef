/*
 * Gson-serialized chat message extending Message, carrying sender id and name, a message type and
 * text, plus a class tag and a creation time.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class TalkMessage(
    @SerializedName("actorId")
    private var actorId: String? = null,

    @SerializedName("actorName")
    private var actorName: String? = null,

    @SerializedName("messageType")
    var ongoingMessageType: OngoingTalkMessageType? = null,

    @SerializedName("message")
    var message: String? = null

) : Message<TalkMessage>() {

    @SerializedName("@class")
    private var classType: String = ".TalkMessage"

    /**
     * Set from the device clock in epoch milliseconds when the object is constructed.
     */
    var ts = System.currentTimeMillis()


    enum class OngoingTalkMessageType {
        NONE,
        OK_WAIT,
        ARRIVAL_DELAYED,
        ONGOING,
        PLEASE_WAIT,
        IN_LOCATION,
        CUSTOM_MESSAGE,
        CALL_ME,
        WHERE_ARE_YOU
    }
}
