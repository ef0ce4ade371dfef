// Stand-in for Play services' OnCompleteListener (play-services-tasks).
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
