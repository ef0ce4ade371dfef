/*
 * Both functions delegate to app.ui.date.DateFormatter, so any change there also changes these row
 * texts.
 */
package app.ui.date.format

/**
 * Date and time of a list row, from epoch milliseconds; the same forms as app.ui.date.DateFormatter.
 */
object DateFormatter {
    fun formatDate(timeInMillis: Long): String = app.ui.date.DateFormatter.toDate(timeInMillis)

    fun formatTime(timeInMillis: Long): String = app.ui.date.DateFormatter.toTime(timeInMillis)
}
