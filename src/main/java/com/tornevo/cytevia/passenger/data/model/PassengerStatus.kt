/*
 * Lists the stages a passenger's ride passes through, from no status to completed.
 */
package com.tornevo.cytevia.passenger.data.model

enum class PassengerStatus {
    NO_STATUS,
    WAITING_FOR_PRICE,
    PAYING,
    ONGOING,
    RATING,
    COMPLETED
}
