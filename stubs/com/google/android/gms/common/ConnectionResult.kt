// Stand-in for Play services' ConnectionResult (play-services-basement).
package com.google.android.gms.common

class ConnectionResult(val errorCode: Int) {
    companion object {
        const val SUCCESS = 0
    }
}
