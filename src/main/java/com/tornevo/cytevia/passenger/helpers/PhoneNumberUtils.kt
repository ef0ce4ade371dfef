/*
 * A singleton with one device check. Google Play services counts as usable only on SUCCESS, so
 * services that are disabled or need an update count as not OK.
 */
package com.tornevo.cytevia.passenger.helpers

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Device checks the launcher makes before it starts.
 */
class PhoneNumberUtils private constructor() {

    /**
     * True when Google Play services can be used on this device.
     */
    fun isServicesOK(context: Context): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    companion object {
        val instance = PhoneNumberUtils()
    }
}
