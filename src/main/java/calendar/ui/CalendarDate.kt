package calendar.ui

import java.util.Date

/** A day cell of the calendar grid; days outside the shown month only pad the weeks. */
data class CalendarDate(
    val date: Date,
    val isAchieved: Boolean,
    val isCurrentMonth: Boolean,
    val isSelectable: Boolean
)
