// Stand-in for Play services' LocationRequest (play-services-location).
package com.google.android.gms.location

class LocationRequest {
    var priority = 102 // PRIORITY_BALANCED_POWER_ACCURACY, the real default
    var interval = 3_600_000L
    var fastestInterval = 600_000L

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
    }
}
