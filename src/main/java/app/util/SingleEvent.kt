package app.util

/**
 * Another name of Event: content delivered once.
 */
typealias SingleEvent<T> = Event<T>
