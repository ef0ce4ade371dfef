// Stand-in for Play services' OnFailureListener (play-services-tasks).
package com.google.android.gms.tasks

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}
