// Stand-in for Play services' GooglePlayServicesNotAvailableException (play-services-basement).
package com.google.android.gms.common

class GooglePlayServicesNotAvailableException(@JvmField val errorCode: Int) : Exception()
