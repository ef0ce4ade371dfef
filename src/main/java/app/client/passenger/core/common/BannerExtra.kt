/*
 * Keys are the constant names exactly, with underscores and capitals kept.
 */
package app.client.passenger.core.common

/**
 * Names of the campaign notification extras the landing page reads; toString() gives the key.
 */
enum class BannerExtra {
    Category, Title, Image_URL, Text, Action_Or_URL, Clickable_Image
}
