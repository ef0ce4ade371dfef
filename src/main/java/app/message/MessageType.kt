/*
 * Lists four kinds of message a notification can carry.
 */
package app.message

/**
 * The kinds of notification message.
 */
enum class MessageType {
    Campaign, Clickable_Campaign, Action, Web_View
}
