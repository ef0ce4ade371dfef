/*
 * The handled flag belongs to the instance and is never reset, so a second reader of the same
 * Event gets null.
 */
package app.util

/**
 * Content delivered once: getContentIfNotHandled returns it the first time, then null.
 */
open class Event<out T>(private val content: T) {

    private var hasBeenHandled = false

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }
}

typealias Event2<T> = Event<T>
