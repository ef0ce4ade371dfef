/*
 * Holds a user profile that Gson builds from JSON, keyed by a required id. All other fields are
 * set after construction. toString turns the whole object back into JSON.
 */
package com.tornevo.cytevia.passenger.data.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import timber.log.Timber

data class UserProfile(
    @SerializedName("id")
    val userId: String
) {

    //region Base data

    @SerializedName("birthDate")
    var birthDate: Long = 0

    @SerializedName("createdDate")
    var createdDate: Long = 0

    /**
     * A lateinit field stays unset when the JSON has no such key, and reading it then throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("email")
    lateinit var email: String

    @SerializedName("firstName")
    lateinit var firstName: String

    @SerializedName("fullName")
    lateinit var fullName: String

    @SerializedName("gender")
    lateinit var gender: String

    @SerializedName("hasAssociatedCards")
    var hasAssociatedCards: Boolean = false

    @SerializedName("homeAddress")
    lateinit var homeAddress: String

    @SerializedName("emailVerified")
    var isEmailVerified: Boolean = false

    @SerializedName("phoneVerified")
    var isPhoneVerified: Boolean = false

    @SerializedName("editable")
    var isProfileEditable: Boolean = false

    @SerializedName("lastName")
    lateinit var lastName: String

    @SerializedName("phone")
    lateinit var phone: String

    @SerializedName("profilePictureId")
    lateinit var profilePictureId: String

    @SerializedName("status")
    lateinit var profileStatus: ProfileStatus

    @SerializedName("rating")
    var rating: Float = 0.toFloat()

    @SerializedName("referenceInfo")
    lateinit var referenceInfo: ReferenceInfo

    @SerializedName("ridesCount")
    var ridesCount: Int = 0

    //endregion

    override fun toString(): String {

        // A new Gson is built on every call, and the debug line logs that Gson instance rather
        // than the profile.
        val gsonObj = Gson()
        Timber.d("getGsonInstance: gsonObj = $gsonObj")

        // Lateinit fields that were never set hold null in their backing fields, and Gson leaves
        // out null fields by default, so those keys are missing from the output.
        return gsonObj.toJson(this)
    }
}
