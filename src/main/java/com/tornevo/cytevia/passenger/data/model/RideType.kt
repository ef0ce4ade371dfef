/*
 * Kinds of ride a request can carry; RideRequest defaults to SINGLE.
 */
package com.tornevo.cytevia.passenger.data.model

enum class RideType {
    SINGLE,
    ROUND_TRIP,
    SECOND_DESTINATION,
    STANDARD
}
