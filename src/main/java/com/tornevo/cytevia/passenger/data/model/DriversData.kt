/*
 * Payload of a drivers response: a list of Driver entries plus an arrival time that Gson leaves
 * untyped.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class DriversData(

    @field:SerializedName("averageArrivalTime")
    val averageArrivalTime: Any?,

    @field:SerializedName("drivers")
    val drivers: List<Driver>)
