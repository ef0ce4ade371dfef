/*
 * Formats epoch milliseconds for display as full Persian calendar dates, 24-hour times, and a
 * year-month-day key for grouping by day.
 */
package app.ui.date

import app.calendar.persian.PersianCalendar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates as the user reads them: Persian (solar) calendar dates and 24-hour times, from epoch
 * milliseconds.
 */
object DateFormatter {

    /** Weekday, day, month name and year, e.g. "شنبه  1  فروردین  1400". */
    fun toDate(timeInMillis: Long): String = PersianCalendar(timeInMillis).toFormattedString()

    /** "HH:mm" in the device's time zone. */
    fun toTime(timeInMillis: Long): String = SimpleDateFormat("HH:mm", Locale.US).format(Date(timeInMillis))

    /** Equal for two times on the same calendar day, e.g. "1400/01/01". */
    fun toDayKey(timeInMillis: Long): String = PersianCalendar(timeInMillis).run {
        // month counts from zero here, so 1 is added: the first month, 0, is written as 1.
        formatItem(year) + separator + formatItem(month + 1) + separator + formatItem(day)
    }
}
