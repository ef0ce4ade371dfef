/*
 * LiveData observer that ignores null events and events already taken, and calls the handler
 * otherwise.
 */
package app.util

import androidx.lifecycle.Observer

/**
 * Observes Event values and hands each content to the handler once.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
        event?.getContentIfNotHandled()?.let { onEventUnhandledContent(it) }
    }
}
