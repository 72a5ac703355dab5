/*
 * Drives a month calendar screen for daily challenges, with the mutable `date` as its single
 * source of state: it holds both the selected day and the month being shown. `initialize` sets
 * `date` to today and calls `reset`, which rebuilds the navigation flags, loads the month's day
 * cells and the achievement rate from the history DAO on the IO dispatcher, and publishes the
 * selected date. Month navigation moves `date` and runs the same reset. An external challenge
 * event stream reloads only the history-derived data, leaving navigation and selection unchanged.
 */
package calendar.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.reactivex.disposables.CompositeDisposable
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import info.velreto.machigaisagashi.app.event.DailyChallengeEvent
import info.velreto.machigaisagashi.app.util.LiveEvent
import common.EventUtils
import config.CalendarLimits
import app.storage.dao.DailyChallengeHistoryDao
import info.velreto.machigaisagashi.app.model.DailyChallengeHistory
import app.prefs.DailyChallengePrefs
import info.velreto.machigaisagashi.app.util.DateUtils

class CalendarViewModel(
    private val dailyChallengePreference: DailyChallengePrefs,
    private val dailyChallengeHistoryDao: DailyChallengeHistoryDao,
    dailyChallengeEvent: DailyChallengeEvent
) : ViewModel() {


    private val _tutorialVisible = MutableLiveData<Boolean>()
    val tutorialVisible: MutableLiveData<Boolean>
        get() = _tutorialVisible


    private val _monthTitle = MutableLiveData<String>()
    val monthTitle: MutableLiveData<String>
        get() = _monthTitle

    private val _achievementRate = MutableLiveData<String>()
    val achievementRate: MutableLiveData<String>
        get() = _achievementRate

    private val _canNavigateBack = MutableLiveData<Boolean>()
    val canNavigateBack: MutableLiveData<Boolean>
        get() = _canNavigateBack

    private val _canNavigateForward = MutableLiveData<Boolean>()
    val canNavigateForward: MutableLiveData<Boolean>
        get() = _canNavigateForward

    private val _dateLabel = MutableLiveData<String>()
    val dateLabel: MutableLiveData<String>
        get() = _dateLabel

    private val _resetEvent = LiveEvent<Unit>()
    val resetEvent: LiveEvent<Unit>
        get() = _resetEvent


    private val _calendarDates = LiveEvent<List<CalendarDate>>()
    val calendarDates: LiveEvent<List<CalendarDate>>
        get() = _calendarDates

    private val _selectedDateState = MutableLiveData<Date>()
    val selectedDateState: MutableLiveData<Date>
        get() = _selectedDateState

    private val _dateSelectedEvent = LiveEvent<Date>()
    val dateSelectedEvent: LiveEvent<Date>
        get() = _dateSelectedEvent

    private val _refreshEvent = LiveEvent<Unit>()
    val refreshEvent: LiveEvent<Unit>
        get() = _refreshEvent

    /**
     * Holds the selected day, and its month is the month shown. Every method that reads it needs
     * `initialize` to have run first, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var date: Date

    private val subscriptions = CompositeDisposable()


    init {
        // The tutorial is shown only until it has been marked watched.
        _tutorialVisible.value = !dailyChallengePreference.isTutorialWatched()
        subscriptions.add(
            dailyChallengeEvent.observe()
                .subscribe {
                    refreshAfterEvent(it)
                }
        )
        // Fires at construction, before `date` is set, so nothing here reads `date` yet.
        EventUtils.fire(_refreshEvent)
    }

    /**
     * Navigation flags are set right away, while the calendar and rate loads suspend in order on
     * the view model scope. The reset event fires only after all of them, and only for the first
     * load.
     */
    private fun reset(
        isInitial: Boolean = false
    ) = viewModelScope.launch {
        updateNavigation()
        resetCalendar()
        resetAchievementRate()
        publishSelectedDate()
        if (isInitial) {
            EventUtils.fire(resetEvent)
        }
    }

    private suspend fun resetAchievementRate() {

        val achievementRateData = findHistory()

        // The rate is an integer percent, rounded down, and is capped at "100" once histories
        // reach the day count. Example: 12 histories in a 30-day span gives 12*100/30 = 40, shown
        // as "40".
        if (achievementRateData.second.size < achievementRateData.first) {
            achievementRate.value = (achievementRateData.second.size * 100 / achievementRateData.first).toString()
        } else {
            achievementRate.value = "100"
        }


    }


    private suspend fun resetCalendar() {

        calendarDates.value = loadCalendarDates()
    }

    private fun updateNavigation() {
        _monthTitle.value = DateUtils.format(DateUtils.calendar(), date, "yyyy年 M月")
        // Back is disabled in the month that holds the minimum date, and forward is disabled in
        // the current month. `nextMonth` and `previousMonth` do not check these flags themselves.
        _canNavigateBack.value =
            !DateUtils.isSameMonth(DateUtils.calendar(), date, CalendarLimits.minDate())
        _canNavigateForward.value =
            !DateUtils.isSameMonth(
                DateUtils.calendar(),
                date,
                Date()
            )
    }

    private fun publishSelectedDate() {
        _selectedDateState.value = date
        updateDateLabel(date)
    }

    private fun updateDateLabel(date: Date) {
        // Today is labelled "今日", and any other day uses the month-day format.
        _dateLabel.value = if (DateUtils.isSameDay(DateUtils.calendar(), date, Date())) {
            "今日"
        } else {
            DateUtils.format(DateUtils.calendar(), date, "M月d日")
        }
    }


    /**
     * Only the history-derived data is reloaded, so the user's selected date and the month shown
     * stay as they are.
     */
    private fun refreshAfterEvent(eventSource: Unit) {
        viewModelScope.launch {
            resetCalendar()
            resetAchievementRate()
        }
    }

    private suspend fun loadCalendarDates(): List<CalendarDate> {
        return withContext(Dispatchers.IO) {
            // start of tomorrow: dates before it are selectable
            val tomorrow = DateUtils.addDays(
                DateUtils.calendar(),
                DateUtils.startOfDay(DateUtils.calendar(), Date()),
                1
            )
            DateUtils.daysInMonth(DateUtils.calendar(), date)
                .run {
                    // Histories are keyed by a yyyyMMdd string, so a record matches its calendar
                    // day whatever its time of day.
                    val historiesByDay =
                        dailyChallengeHistoryDao.getBetween(
                            DateUtils.startOfMonth(DateUtils.calendar(), date),
                            DateUtils.endOfMonth(
                                DateUtils.calendar(),
                                date
                            )
                        ).groupBy {
                            DateUtils.format(
                                DateUtils.calendar(),
                                it.date,
                                "yyyyMMdd"
                            )
                        }
                    // Each cell carries whether a history exists for that day, whether the day
                    // belongs to the shown month (`daysInMonth` may include other days), and
                    // whether it can be selected.
                    this.map {
                        CalendarDate(
                            it,
                            historiesByDay[DateUtils.format(
                                DateUtils.calendar(),
                                it,
                                "yyyyMMdd"
                            )] != null,
                            DateUtils.isSameMonth(DateUtils.calendar(), it, date),
                            it < tomorrow && it >= CalendarLimits.minDate()
                        )
                    }
                }
        }

    }

    private suspend fun findHistory(): Pair<Long, List<DailyChallengeHistory>> {
        return withContext(Dispatchers.IO) {
            // The span starts no earlier than the minimum date, so days before it do not count
            // against the rate.
            val firstDay = DateUtils.startOfMonth(DateUtils.calendar(), date).let {
                if (it.before(CalendarLimits.minDate())) {
                    CalendarLimits.minDate()
                } else {
                    it
                }
            }
            val lastDay = DateUtils.endOfMonth(
                DateUtils.calendar(),
                date
            )
            // The `+ 1` counts both end days, making the result the number of days in the span.
            val count = DateUtils.daysBetween(DateUtils.calendar(), lastDay, firstDay) + 1L
            val achievedDates =
                dailyChallengeHistoryDao.getBetween(firstDay, lastDay)
            Pair(count, achievedDates)
        }
    }

    fun initialize() {
        date = DateUtils.startOfDay(DateUtils.calendar(), Date())
        reset(true)
    }

    /**
     * Tapping the day that is already selected emits `dateSelectedEvent`. Tapping any other day
     * only moves the selection and relabels it, without reloading the calendar.
     */
    fun selectDate(date: CalendarDate) {
        if (DateUtils.isSameDay(DateUtils.calendar(), this.date, date.date)) {
            emitDateSelected()
        } else {
            this.date = date.date
            publishSelectedDate()
        }
    }

    fun nextMonth() {
        // The date is first moved to the start of the month, so adding a month starts from the 1st
        // whatever day was selected. The new month's 1st then becomes the selected date.
        date = DateUtils.addMonths(
            DateUtils.calendar(),
            DateUtils.startOfMonth(DateUtils.calendar(), date),
            1
        )
        reset()
    }

    fun previousMonth() {
        date = DateUtils.subtractMonths(
            DateUtils.calendar(),
            DateUtils.startOfMonth(DateUtils.calendar(), date),
            1
        )
        reset()
    }

    fun emitDateSelected() {
        _dateSelectedEvent.value = date
    }


    fun dismissTutorial() {
        _tutorialVisible.value = false
        // The hidden state is set at once, and the preference is saved so the tutorial stays
        // hidden for later instances.
        dailyChallengePreference.setTutorialWatched(true)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the event stream subscription, so refreshes stop once the view model is
        // cleared.
        subscriptions.clear()
    }

}
