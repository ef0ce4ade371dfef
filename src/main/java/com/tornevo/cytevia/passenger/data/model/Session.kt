package com.tornevo.cytevia.passenger.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only userId is a constructor value; the token fields are lateinit, so reading one before Gson or
 * a caller sets it throws UninitializedPropertyAccessException.
 */
data class Session(

    /**
     * Id of the associated user
     */
    @SerializedName("userId")
    val userId: String
) {

    /**
     * The auth token for communication
     */
    @SerializedName("authToken")
    lateinit var authToken: String

    /**
     * The refresh token for getting new auth token
     */
    @SerializedName("refreshToken")
    lateinit var refreshToken: String

    /**
     * The type of the token received
     */
    @SerializedName("tokenType")
    lateinit var tokenType: String

    /**
     * The source platform
     */
    @SerializedName("platform")
    lateinit var platform: String

    /**
     * A helper function to return combination of authToken and tokenType
     */
    val tokenAndTokenType: String
        get() = "$tokenType $authToken"
}
