// Stand-in for Play services' LocationSettingsRequest (play-services-location) with its Builder.
package com.google.android.gms.location

class LocationSettingsRequest internal constructor(internal val requests: List<LocationRequest>) {

    class Builder {
        private val requests = ArrayList<LocationRequest>()

        fun addLocationRequest(request: LocationRequest): Builder {
            requests.add(request)
            return this
        }

        /** Whether the system dialog may offer "never": nothing here asks, so it is only accepted. */
        fun setAlwaysShow(show: Boolean): Builder = this

        fun build() = LocationSettingsRequest(requests.toList())
    }
}
