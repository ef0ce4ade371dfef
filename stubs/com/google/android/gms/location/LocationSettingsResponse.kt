// Stand-in for Play services' LocationSettingsResponse (play-services-location).
package com.google.android.gms.location

class LocationSettingsResponse internal constructor()
