/*
 * Driver profile keyed by id, with its other fields filled in later by Gson as lateinit
 * properties.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

data class DriverInfo(@SerializedName("id")  var driverId: String) {
    @SerializedName("carInfo") lateinit var carInfo: CarInfo
    @SerializedName("controller") lateinit var controller: Controller
    @SerializedName("firstName") lateinit var firstName: String
    @SerializedName("lastName") lateinit var lastName: String
    @SerializedName("phone") lateinit var phoneNumber: String
    @SerializedName("profilePictureId") lateinit var profilePictureId: String

    /**
     * Throws UninitializedPropertyAccessException if firstName or lastName is still unset, so call
     * it only after deserialization.
     */
    fun getDriverFullName(): String{
        return "$firstName $lastName"
    }

}
