/*
 * Holds fixed Persian name tables as public static arrays: seven weekday names indexed from 0 and
 * twelve month names indexed from 0.
 */
package app.calendar.persian;

/**
 * Persian weekday names (Saturday first) and month names (Farvardin first).
 */
public class PersianCalendarNames {

    public static final String[] dayNames = {
            "شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه"
    };

    public static final String[] monthNames = {
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
    };
}
