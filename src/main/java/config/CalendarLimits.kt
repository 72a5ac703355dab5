package config

import java.util.Calendar
import java.util.Date

/** The first day that has a daily challenge. */
object CalendarLimits {
    @JvmStatic
    fun minDate(): Date = Calendar.getInstance().apply {
        // clear() zeroes the time fields, so this is midnight in the default time zone.
        clear()
        set(2024, Calendar.JANUARY, 1)
    }.time
}
