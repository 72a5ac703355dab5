package info.velreto.machigaisagashi.ui.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CalendarDayBinding
import calendar.ui.CalendarDate
import info.velreto.machigaisagashi.R
import info.velreto.machigaisagashi.app.util.DateUtils
import java.util.Date

/**
 * The day cells of the 7-column calendar grid. Days that only pad the weeks stay blank; only
 * selectable days of the shown month report taps.
 */
class CalendarAdapter(
    private val onDateClick: (date: CalendarDate) -> Unit
) : RecyclerView.Adapter<CalendarAdapter.DayViewHolder>() {

    var dates: List<CalendarDate> = emptyList()
        set(value) {
            field = value
            // Rebinds every cell, since a new month or selection can change any of them.
            notifyDataSetChanged()
        }

    var selectedDate: Date? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = dates.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder =
        DayViewHolder(CalendarDayBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val item = dates[position]
        val context = holder.itemView.context
        // A selectable day outside the shown month stays disabled.
        val enabled = item.isCurrentMonth && item.isSelectable
        // Compared by day, so the time of day does not matter. A null selection marks nothing.
        val selected = selectedDate?.let { DateUtils.isSameDay(DateUtils.calendar(), it, item.date) } == true
        holder.binding.dayText.text =
            if (item.isCurrentMonth) DateUtils.format(DateUtils.calendar(), item.date, "d") else ""
        holder.binding.dayText.setTextColor(
            ContextCompat.getColor(context, if (enabled) R.color.calendar_day_text else R.color.calendar_day_disabled_text)
        )
        holder.binding.achievedMark.visibility =
            if (item.isCurrentMonth && item.isAchieved) View.VISIBLE else View.INVISIBLE
        // Resource 0 clears the background a recycled cell may still have from a selected day.
        holder.binding.root.setBackgroundResource(if (enabled && selected) R.drawable.calendar_day_selected else 0)
        // Set on every bind, so a recycled cell never keeps an earlier enabled listener. Disabled
        // days ignore the tap.
        holder.binding.root.setOnClickListener { if (enabled) onDateClick(item) }
    }

    class DayViewHolder(val binding: CalendarDayBinding) : RecyclerView.ViewHolder(binding.root)
}
