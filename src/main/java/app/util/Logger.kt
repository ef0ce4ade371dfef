/*
 * Forwards messages to Timber; d and debug are the same call, and so are e and error.
 */
package app.util

import timber.log.Timber

object Logger {
    fun d(message: String) = Timber.d(message)

    fun e(message: String) = Timber.e(message)

    fun w(message: String) = Timber.w(message)

    fun debug(message: String) = Timber.d(message)

    fun error(message: String) = Timber.e(message)
}
