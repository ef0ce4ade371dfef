/*
 * Lists the values a RideInfo status can take, from REQUESTED through driver arrival to COMPLETED,
 * CANCELLED or CLOSED.
 */
package com.tornevo.cytevia.models;

public enum RideStatus {
    REQUESTED, REJECTED, NO_RESPONSE, ONGOING, DRIVER_ONGOING, DRIVER_ARRIVED, PICKUP_CONFIRMED, DROPOFF_CONFIRMED,

    @SuppressWarnings("unused")
    PAYED,

    COMPLETED, CANCELLED, AUTO_COMPLETED,

    @SuppressWarnings("unused")
    CLOSED, RESERVED;

    private static final long serialVersionUID = 8774L;
}
