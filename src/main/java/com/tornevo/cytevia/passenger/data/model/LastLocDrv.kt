package com.tornevo.cytevia.passenger.data.model

/**
 * The driver's last known position.
 */
data class LastLocDrv(var coordinate: Coordinate?)
