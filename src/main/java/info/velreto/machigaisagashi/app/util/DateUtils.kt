package info.velreto.machigaisagashi.app.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Date arithmetic on a given Calendar (its time zone and week rules apply). */
object DateUtils {
    /**
     * A fixed 24 hours; across a daylight-saving change a day differs by an hour.
     */
    private const val DAY_MILLIS = 24L * 60 * 60 * 1000

    /** Weeks start on Sunday, as the calendar screen shows them. */
    fun calendar(): Calendar = Calendar.getInstance(Locale.JAPAN)

    /**
     * Formats in cal's time zone, so the text agrees with the other functions here.
     */
    fun format(cal: Calendar, date: Date, pattern: String): String =
        SimpleDateFormat(pattern, Locale.JAPAN).apply { timeZone = cal.timeZone }.format(date)

    fun isSameDay(cal: Calendar, a: Date, b: Date): Boolean =
        startOfDay(cal, a) == startOfDay(cal, b)

    fun isSameMonth(cal: Calendar, a: Date, b: Date): Boolean =
        startOfMonth(cal, a) == startOfMonth(cal, b)

    /**
     * Overwrites cal's time, as every function here does; a Calendar keeps no value between calls
     * and must not be shared across threads.
     */
    fun startOfDay(cal: Calendar, date: Date): Date {
        cal.time = date
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.time
    }

    fun startOfMonth(cal: Calendar, date: Date): Date {
        cal.time = startOfDay(cal, date)
        cal.set(Calendar.DAY_OF_MONTH, 1)
        return cal.time
    }

    /** The last millisecond of the month. */
    fun endOfMonth(cal: Calendar, date: Date): Date {
        // E.g. 15 Feb 2024 → 1 Mar 00:00 → minus 1 ms → 29 Feb 23:59:59.999.
        cal.time = addMonths(cal, startOfMonth(cal, date), 1)
        cal.add(Calendar.MILLISECOND, -1)
        return cal.time
    }

    fun addDays(cal: Calendar, date: Date, days: Int): Date = add(cal, date, Calendar.DAY_OF_MONTH, days)

    fun addMonths(cal: Calendar, date: Date, months: Int): Date = add(cal, date, Calendar.MONTH, months)

    fun subtractMonths(cal: Calendar, date: Date, months: Int): Date = add(cal, date, Calendar.MONTH, -months)

    /** Whole days from b to a (a - b), counted between their starts of day. */
    fun daysBetween(cal: Calendar, a: Date, b: Date): Long {
        val start = startOfDay(cal, b)
        val end = startOfDay(cal, a)
        // Rounding absorbs the hour that a daylight-saving change adds or removes.
        return Math.round((end.time - start.time).toDouble() / DAY_MILLIS)
    }

    /** The days of the whole weeks that cover the month, so a 7-column grid lines up. */
    fun daysInMonth(cal: Calendar, date: Date): List<Date> {
        val first = startOfMonth(cal, date)
        cal.time = first
        // Steps back to the week's first day: with Sunday first (1) and the 1st on a Wednesday
        // (4), -(4 - 1 + 7) % 7 = -3, so three days back.
        var day = addDays(cal, first, -(cal.get(Calendar.DAY_OF_WEEK) - cal.firstDayOfWeek + 7) % 7)
        val last = startOfDay(cal, endOfMonth(cal, date))
        val days = mutableListOf<Date>()
        // Continues past the last day until the count is a multiple of 7: 35 or 42 days, or 28 for
        // a 28-day February that starts on the first weekday.
        while (days.size % 7 != 0 || !day.after(last)) {
            days.add(day)
            day = addDays(cal, day, 1)
        }
        return days
    }

    private fun add(cal: Calendar, date: Date, field: Int, amount: Int): Date {
        cal.time = date
        cal.add(field, amount)
        return cal.time
    }
}
