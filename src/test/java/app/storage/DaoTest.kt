/*
 * Tests QuestionDao and DailyChallengeHistoryDao on an in-memory Room database, with
 * AppInitializer seeding questions and scheduling the reminder through LocalNotificationManager.
 * Each test instance builds its own database, allows main-thread queries so suspend calls can run
 * inside runBlocking, and closes it after the test. Question tests change the seeded rows' states
 * in place before writing them back. The history test inserts rows out of order and reads them by
 * day and by range.
 */
package app.storage

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import app.prefs.SettingsPrefs
import info.velreto.machigaisagashi.app.model.AnswerState
import info.velreto.machigaisagashi.app.model.DailyChallengeHistory
import info.velreto.machigaisagashi.data.localstorage.AppDatabase
import java.util.Date
import kotlinx.coroutines.runBlocking
import notification.LocalNotificationManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import startup.AppInitializer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DaoTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Nothing persists between tests: the in-memory database lives only until tearDown closes it.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val questionDao = db.questionDao()
    private val historyDao = db.dailyChallengeHistoryDao()

    @After
    fun tearDown() = db.close()

    /**
     * Builds a new AppInitializer on the same DAO each call, so a second call sees the rows the
     * first one wrote.
     */
    private fun initialize() =
        AppInitializer(context, questionDao, SettingsPrefs(context), LocalNotificationManager(context)).initialize()

    @Test
    fun seedsTheShippedQuestionsOnceAndSchedulesTheReminder() = runBlocking<Unit> {
        initialize()
        val seeded = questionDao.getAll()
        assertEquals(3, seeded.size)
        // Seeding leaves only the first question open; the others start locked.
        assertEquals(listOf(AnswerState.UNANSWERED, AnswerState.LOCKED, AnswerState.LOCKED), seeded.map { it.state })
        assertEquals("q001_a", seeded[0].image1ResId)
        // Tap areas are stored as one tab-separated string, and the first question has three.
        assertEquals(3, seeded[0].tapAreaString.split("\t").size)
        // Seeding also schedules the reminder alarm, which Robolectric's AlarmManager shadow
        // records.
        assertNotNull(shadowOf(context.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())

        // A second start keeps the saved progress.
        questionDao.updateAll(seeded[0].apply { state = AnswerState.ANSWERED })
        initialize()
        assertEquals(3, questionDao.count())
        assertEquals(AnswerState.ANSWERED, questionDao.getQuestionById(1)!!.state)
    }

    @Test
    fun firstActiveQuestionAndReset() = runBlocking<Unit> {
        initialize()
        assertEquals(1, questionDao.getFirstActiveQuestion()!!.id)

        val (first, second) = questionDao.getAll()
        questionDao.updateAll(first.apply { state = AnswerState.LOCKED }, second.apply { state = AnswerState.ANSWERED })
        // A LOCKED question is skipped while an ANSWERED one still counts. With the first locked
        // and the second answered, the result is id 2.
        assertEquals(2, questionDao.getFirstActiveQuestion()!!.id)

        questionDao.updateAll(second.apply { state = AnswerState.LOCKED })
        // With every question LOCKED the query yields null, as does a lookup of an id that does
        // not exist.
        assertNull(questionDao.getFirstActiveQuestion())
        assertNull(questionDao.getQuestionById(99))

        // Resetting sets every state to UNANSWERED, locked ones included.
        questionDao.resetAllStatuses()
        assertEquals(List(3) { AnswerState.UNANSWERED }, questionDao.getAll().map { it.state })
        assertEquals(1, questionDao.getFirstActiveQuestion()!!.id)
    }

    @Test
    fun historyByDateAndBetweenDates() = runBlocking<Unit> {
        // One day in milliseconds, 86,400,000. The dates fall on days 100, 101 and 103 after the
        // epoch, leaving day 102 without a row.
        val day = 24 * 60 * 60 * 1000L
        val (d1, d2, d3) = listOf(Date(100 * day), Date(101 * day), Date(103 * day))
        // Inserted out of date order, so the ordered results below must come from the query rather
        // than from insertion.
        historyDao.insertAll(DailyChallengeHistory(d1), DailyChallengeHistory(d3), DailyChallengeHistory(d2))
        // The same day again replaces its row.
        historyDao.insertAll(DailyChallengeHistory(d2))

        assertEquals(DailyChallengeHistory(d2), historyDao.getByDate(d2))
        assertNull(historyDao.getByDate(Date(102 * day)))
        // Both ends included, in date order.
        assertEquals(listOf(d1, d2), historyDao.getBetween(d1, Date(102 * day)).map { it.date })
        // A range ending on day 102 stops at d2, while one ending on d3 includes it.
        assertEquals(listOf(d2, d3), historyDao.getBetween(d2, d3).map { it.date })
    }
}
