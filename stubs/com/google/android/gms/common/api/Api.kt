// Stand-in for Play services' Api (play-services-base): the name of an API a GoogleApiClient is built with.
package com.google.android.gms.common.api

class Api internal constructor(val name: String)
