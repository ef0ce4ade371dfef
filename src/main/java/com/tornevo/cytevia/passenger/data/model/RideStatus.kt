/*
 * Ride lifecycle states, read by Gson from the "status" field by constant name.
 */
package com.tornevo.cytevia.passenger.data.model

enum class RideStatus {
    REQUESTED,
    REJECTED,
    NO_RESPONSE,
    ONGOING,
    DRIVER_ONGOING,
    DRIVER_ARRIVED,
    PICKUP_CONFIRMED,
    DROPOFF_CONFIRMED,
    PAYED,
    COMPLETED,
    CANCELLED,
    AUTO_COMPLETED,
    CLOSED,
    RESERVED
}
