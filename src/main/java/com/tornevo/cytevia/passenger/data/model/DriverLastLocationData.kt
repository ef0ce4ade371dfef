/*
 * Wraps the driver's last location, which is read from the lastLocation key.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class DriverLastLocationData(
    @SerializedName("lastLocation") var lastLoc: com.tornevo.cytevia.passenger.data.model.LastLocDrv
)
