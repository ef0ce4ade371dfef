package com.tornevo.cytevia.passenger.helpers

/**
 * The notification's "Category" extra, by name: the notification kinds of app.message.
 */
typealias BannerType = app.message.MessageType
