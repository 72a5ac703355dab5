/*
 * Drives CalendarActivity under Robolectric through its month title, day cells, achievement rate,
 * month buttons, submit button and tutorial overlay, checking the MainActivity intents it starts.
 * Its view model loads history on background threads, so checks go through waitUntil, which idles
 * the main looper and sleeps in turn until a condition holds. History is written straight into the
 * Koin-provided DailyChallengeHistoryDao. Each started controller is kept so tearDown can take it
 * down before stopping Koin. Helpers rebind the content view to CalendarBinding and map dates to
 * adapter cells, which exist only once the list is laid out.
 */
package info.velreto.machigaisagashi.ui.calendar

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import app.databinding.CalendarBinding
import app.prefs.DailyChallengePrefs
import app.storage.dao.DailyChallengeHistoryDao
import calendar.ui.CalendarDate
import info.velreto.machigaisagashi.R
import info.velreto.machigaisagashi.app.event.DailyChallengeEvent
import info.velreto.machigaisagashi.app.model.DailyChallengeHistory
import info.velreto.machigaisagashi.app.util.DateUtils
import info.velreto.machigaisagashi.ui.main.MainActivity
import info.velreto.machigaisagashi.ui.main.MainArguments
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CalendarActivityTest {
    /**
     * A getter, so each use gets a new calendar from DateUtils.
     */
    private val cal get() = DateUtils.calendar()
    /**
     * Start of the current day, fixed when the test instance is made.
     */
    private val today = DateUtils.startOfDay(Calendar.getInstance(), Date())

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "info.velreto.machigaisagashi.lifecycle-process")
    }

    private val started = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        // Closing the screens lets the process lifecycle fall back to CREATED for the next test.
        started.forEach { it.pause().stop().destroy() }
        // An extra second of main-looper time lets the lifecycle changes run before Koin stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        stopKoin()
    }

    /**
     * month is 1-based here and converted to Calendar's 0-based month. clear() zeroes the time, so
     * the result is midnight of that day.
     */
    private fun day(year: Int, month: Int, day: Int): Date =
        Calendar.getInstance().apply { clear(); set(year, month - 1, day) }.time

    private fun addHistory(vararg dates: Date) = runBlocking {
        GlobalContext.get().get<DailyChallengeHistoryDao>().insertAll(*dates.map { DailyChallengeHistory(it) }.toTypedArray())
    }

    private fun waitUntil(check: () -> Boolean) {
        // the view model reads the history on the IO dispatcher: give those threads real time
        repeat(3000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not reached")
    }

    /**
     * setup() also makes the activity visible and laid out. The hidden path stops at resume, so no
     * cells are bound until visible() is called.
     */
    private fun start(visible: Boolean = true) = Robolectric.buildActivity(CalendarActivity::class.java)
        .let { if (visible) it.setup() else it.create().start().resume() }.also { started += it }

    /**
     * Binds to the first child of the content frame, the layout the activity set as its content.
     */
    private val CalendarActivity.b get() = CalendarBinding.bind(findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))

    private fun CalendarActivity.dates(): List<CalendarDate> = (b.calendarRecyclerView.adapter as CalendarAdapter).dates

    /**
     * findViewHolderForAdapterPosition returns null for a position with no bound view, which the
     * !! turns into a failure.
     */
    private fun CalendarActivity.cell(date: Date): View {
        val i = dates().indexOfFirst { DateUtils.isSameDay(cal, it.date, date) }
        return b.calendarRecyclerView.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun CalendarActivity.achieved(date: Date) =
        cell(date).findViewById<View>(R.id.achievedMark)!!.visibility == View.VISIBLE

    /**
     * Waits for both the title and the adapter's days, since they may update at different times.
     */
    private fun CalendarActivity.waitForMonth(date: Date) =
        waitUntil { b.calendarTitle.text == DateUtils.format(cal, date, "yyyy年 M月") && dates().any { it.isCurrentMonth && DateUtils.isSameMonth(cal, it.date, date) } }

    @Test
    fun opensOnThisMonthAndMarksAChallengeFinishedMeanwhile() {
        val controller = start()
        val activity = controller.get()
        activity.waitForMonth(today)
        // Number of days in the current month, used for the expected rate below.
        val daysInMonth = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)

        // the rate follows the days, as the view model sets it second
        waitUntil { activity.b.achievePercent.text.toString() == "0" }
        assertEquals("今日の問題に挑戦", activity.b.submitButton.text.toString())
        assertEquals(View.VISIBLE, activity.b.previousMonthButton.visibility)
        assertEquals(View.INVISIBLE, activity.b.nextMonthButton.visibility)
        // The grid always fills whole weeks.
        assertEquals(0, activity.dates().size % 7)
        assertFalse(activity.achieved(today))
        // days after today cannot be chosen: a tap leaves the selection on today
        assertTrue(activity.dates().filter { it.date.after(today) }.none { it.isSelectable })
        // Skipped on the month's last day, when no later day of the month exists.
        activity.dates().firstOrNull { it.isCurrentMonth && it.date.after(today) }?.let {
            activity.cell(it.date).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("今日の問題に挑戦", activity.b.submitButton.text.toString())
        }

        // the game is opened; finishing the daily challenge stores the day and signals it
        controller.pause().stop()
        // The row is stored and the event signalled while the screen is stopped, as when returning
        // from the game.
        addHistory(today)
        GlobalContext.get().get<DailyChallengeEvent>().signal.onNext(Unit)
        controller.restart().resume()
        // The rate is an integer percentage of the month's days: one achieved day in a 30-day
        // month gives 100 / 30 = 3.
        waitUntil { activity.achieved(today) && activity.b.achievePercent.text.toString() == (100 / daysInMonth).toString() }

        // tapping the selected day (today) opens today's challenge
        activity.cell(today).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // The chosen day travels as the parcelable "arguments" extra.
        assertEquals(MainArguments.DailyChallenge(today), intent.getParcelableExtra<MainArguments>("arguments"))
    }

    @Test
    fun selectingADayAndSubmittingStartsThatChallenge() {
        val activity = start().get()
        activity.waitForMonth(today)
        activity.b.previousMonthButton.performClick()
        // Start of the previous month, whose 1st the screen selects by default.
        val previous = DateUtils.subtractMonths(cal, DateUtils.startOfMonth(cal, today), 1)
        activity.waitForMonth(previous)
        assertEquals(View.VISIBLE, activity.b.nextMonthButton.visibility)
        val label = DateUtils.format(cal, previous, "M月")
        // The submit label names the 1st of the month until another day is chosen.
        assertEquals("${label}1日の問題に挑戦", activity.b.submitButton.text.toString())

        // 14 days after the 1st is the 15th.
        val fifteenth = DateUtils.addDays(cal, previous, 14)
        activity.cell(fifteenth).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("${label}15日の問題に挑戦", activity.b.submitButton.text.toString())
        // Only the selected cell carries a background; the 1st loses it.
        assertNotNull(activity.cell(fifteenth).background)
        assertNull(activity.cell(previous).background)
        // Choosing a day starts nothing by itself.
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.b.submitButton.performClick()
        assertEquals(MainArguments.DailyChallenge(fifteenth), shadowOf(activity).nextStartedActivity.getParcelableExtra<MainArguments>("arguments"))
        // Tapping the already selected day starts its challenge directly, as the submit button
        // does.
        activity.cell(fifteenth).performClick()
        assertEquals(MainArguments.DailyChallenge(fifteenth), shadowOf(activity).nextStartedActivity.getParcelableExtra<MainArguments>("arguments"))
    }

    @Test
    fun monthButtonsStopAtTheFirstMonthWhoseRateCountsItsHistory() {
        // Two days of January 2024 and the last day of 2023.
        addHistory(day(2024, 1, 2), day(2024, 1, 3), day(2023, 12, 31))
        // not laid out while paging back month by month, which keeps the walk cheap
        val controller = start(visible = false)
        val activity = controller.get()
        activity.waitForMonth(today)
        var month = DateUtils.startOfMonth(cal, today)
        // Keeps paging back while the previous button is shown, waiting for each month to load
        // before the next click.
        while (activity.b.previousMonthButton.visibility == View.VISIBLE) {
            activity.b.previousMonthButton.performClick()
            month = DateUtils.subtractMonths(cal, month, 1)
            activity.waitForMonth(month)
        }
        // The walk stops at January 2024 even though a history row exists for 31 December 2023.
        assertEquals("2024年 1月", activity.b.calendarTitle.text.toString())
        // Two achieved days of January's 31 give 2 * 100 / 31 = 6 in integer division.
        waitUntil { activity.b.achievePercent.text.toString() == (2 * 100 / 31).toString() }
        // Only now is the activity made visible, so the cells get laid out.
        controller.visible()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.achieved(day(2024, 1, 2)))
        // a padding day before the first challenge day is blank and ignores taps
        val before = activity.dates().first()
        assertFalse(before.isSelectable)
        assertEquals("", activity.cell(before.date).findViewById<TextView>(R.id.dayText)!!.text.toString())
        activity.cell(before.date).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The selection stays on 1 January, the month's default.
        assertEquals("1月1日の問題に挑戦", activity.b.submitButton.text.toString())
    }

    @Test
    fun tutorialShowsUntilItsOkIsPressed() {
        val first = start()
        val activity = first.get()
        val dialog = activity.b.tutorialDialog
        // The tutorial shows on first start.
        assertEquals(View.VISIBLE, dialog.root.visibility)
        // the tutorial covers the submit button: a touch at its centre starts nothing
        activity.waitForMonth(today)
        val submit = activity.b.submitButton
        // Window coordinates of the submit button's top-left corner; the touch goes at its centre.
        val at = IntArray(2).also { submit.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Each event is dispatched through the decor view, so whatever lies on top at that
            // point receives it, as with a real touch.
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + submit.width / 2f, at[1] + submit.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        dialog.okButton.performClick()
        assertEquals(View.GONE, dialog.root.visibility)
        // Pressing OK hides the overlay and records it as watched.
        assertTrue(GlobalContext.get().get<DailyChallengePrefs>().isTutorialWatched)

        // A second start of the screen reads that flag and keeps the tutorial hidden.
        assertEquals(View.GONE, start().get().b.tutorialDialog.root.visibility)
    }
}
