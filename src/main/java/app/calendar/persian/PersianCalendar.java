/*
 * Extends GregorianCalendar with a Persian year, a zero-based month index and a day of month, held
 * in public fields and recomputed by calculatePersianDate after each call to set(field, value),
 * setTimeInMillis or setTimeZone. The computation turns local milliseconds into a day count, finds
 * the year through helper calls and cycle arithmetic, then splits that year into 31-day months
 * followed by 30-day months. toFormattedString and toString only read the fields, so they show the
 * last recomputation.
 */
package app.calendar.persian;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import p.e.a.c.e0.d;

public class PersianCalendar extends GregorianCalendar {



    public int day;
    /**
     * Zero-based month index: toString adds one before printing, and toFormattedString uses it
     * directly as an index into monthNames.
     */
    public int month;
    public int year;
    public  String separator = "/";



    public PersianCalendar(long timeInMillis) {
        super.setTimeInMillis(timeInMillis);
        calculatePersianDate();
    }


    public void calculatePersianDate() {


        // Adding the zone offset makes the day boundary follow this calendar's time zone rather
        // than UTC.
        long localMillis = getTimeInMillis() + getTimeZone().getOffset(getTimeInMillis());
        long julianDay = (long) java.lang.Math.floor(localMillis + 210866803200000L) / 86400000L;
        double daysSinceEpoch = julianDay - d.a(475L, 0, 1);
        long cycleDay = d.a(daysSinceEpoch, 1029983.0);
        long yearInCycle;
        if (cycleDay != 1029982L) {
            yearInCycle = (long) java.lang.Math.floor((cycleDay * 2816.0 + 1031337.0) / 1028522.0);
        } else {
            yearInCycle = 2820L;
        }
        long ys = (long) java.lang.Math.floor(daysSinceEpoch / 1029983.0) * 2820L + 474L + yearInCycle;
        long f1 = julianDay + 1L - d.a(ys, 0, 1);
        double dayOfYear;
        double monthLength;
        if (f1 > 186L) {
            dayOfYear = f1 - 6L;
            monthLength = 30.0;
        } else {
            dayOfYear = f1;
            monthLength = 31.0;
        }
        // Days after 186 are shifted by 6 and split into 30-day months, earlier days into 31-day
        // months. Example: f1 = 32 gives ceil(32 / 31) - 1 = 1, and f1 = 187 gives ceil(181 / 30)
        // - 1 = 6.
        int monthIndex = (int) (java.lang.Math.ceil(dayOfYear / monthLength) - 1.0);
        // year, month index and day of month packed into one value
        long packed = (int) (julianDay - (d.a(ys, monthIndex, 1) - 1L)) | (ys << 16 | monthIndex << 8);
        // The packed value keeps the day in bits 0-7, the month index in bits 8-15 and the year
        // from bit 16 up, and these three lines take each part back out.
        long packedYear = packed >> 16;
        int packedMonth = (int) (0xff00L & packed) >> 8;
        int packedDay = (int) (packed & 0xffL);
        // Years at or below zero are moved down by one, so a computed 0 becomes -1 and year zero
        // never appears.
        year = (int) (packedYear <= 0L ? packedYear - 1L : packedYear);
        month = packedMonth;
        day = packedDay;
    }

    public String toFormattedString() {
        StringBuilder calendarString = new StringBuilder();
        // Weekday names are indexed from Saturday, so Saturday maps to dayNames[0] and Friday to
        // dayNames[6].
        switch (get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SATURDAY:
                calendarString.append(PersianCalendarNames.dayNames[0]);
                break;
            case Calendar.SUNDAY:
                calendarString.append(PersianCalendarNames.dayNames[1]);
                break;
            case Calendar.MONDAY:
                calendarString.append(PersianCalendarNames.dayNames[2]);
                break;
            case Calendar.TUESDAY:
                calendarString.append(PersianCalendarNames.dayNames[3]);
                break;
            case Calendar.WEDNESDAY:
                calendarString.append(PersianCalendarNames.dayNames[4]);
                break;
            case Calendar.THURSDAY:
                calendarString.append(PersianCalendarNames.dayNames[5]);
                break;
            case Calendar.FRIDAY:
                calendarString.append(PersianCalendarNames.dayNames[6]);
                break;
        }
        calendarString.append("  ").append(day).append("  ")
                .append(PersianCalendarNames.monthNames[month])
                .append("  ").append(year);
        return calendarString.toString();
    }



    /**
     * Both methods delegate to GregorianCalendar, so the Persian fields and separator take no part
     * in equality or hashing.
     */
    public boolean equals(Object o) {
        return super.equals(o);
    }


    public int hashCode() {
        return super.hashCode();
    }


    public void set(int field, int value) {
        super.set(field, value);
        calculatePersianDate();
    }


    public void setTimeInMillis(long millis) {
        super.setTimeInMillis(millis);
        calculatePersianDate();
    }


    public void setTimeZone(TimeZone zone) {
        super.setTimeZone(zone);
        calculatePersianDate();
    }

    public String toString() {
        final String gregorianString = super.toString();
        // Dropping the closing bracket of the superclass string lets the Persian date be appended
        // inside it before the bracket is added back.
        String temp = gregorianString.substring(0, gregorianString.length() - 1);

        String persianDate = formatItem(year) +
                separator + formatItem(month + 1) +
                separator + formatItem(day);

        return temp + ",PersianDate=" + persianDate + "]";
    }

    /**
     * Values of 9 or less get one leading zero, so 7 becomes "07" and 12 stays "12".
     */
    public final String formatItem(int value) {
        if(value <= 9)
            return "0" + value;
        else
            return String.valueOf(value);
    }
}
