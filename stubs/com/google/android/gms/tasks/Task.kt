// Stand-in for Play services' Task (play-services-tasks): a finished task whose listeners are called on the main looper, as the real ones are.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

/**
 * Always complete when made and never cancelled, unlike real tasks, which can still be pending.
 */
class Task<T> private constructor(private val result: T?, private val exception: Exception?) {

    fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> {
        if (exception == null) post { @Suppress("UNCHECKED_CAST") listener.onSuccess(result as T) }
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        if (exception != null) post { listener.onFailure(exception) }
        return this
    }

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        post { listener.onComplete(this) }
        return this
    }

    /** The result; a failure of [exceptionType] is thrown as it is, any other one wrapped. */
    fun <X : Throwable> getResult(exceptionType: Class<X>): T {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception)!!
            throw RuntimeExecutionException(exception)
        }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    private fun post(call: () -> Unit) {
        Handler(Looper.getMainLooper()).post(call)
    }

    companion object {
        internal fun <T> succeeded(result: T): Task<T> = Task(result, null)

        internal fun <T> failed(exception: Exception): Task<T> = Task(null, exception)
    }
}
