// Stand-in for Play services' LocationSettingsStatusCodes (play-services-location).
package com.google.android.gms.location

object LocationSettingsStatusCodes {
    const val RESOLUTION_REQUIRED = 6
    const val SETTINGS_CHANGE_UNAVAILABLE = 8502
}
