package startup

import android.content.Context
import app.prefs.SettingsPrefs
import app.storage.dao.QuestionDao
import info.velreto.machigaisagashi.app.model.AnswerState
import info.velreto.machigaisagashi.app.model.Question
import kotlinx.coroutines.runBlocking
import notification.LocalNotificationManager
import org.json.JSONArray

/**
 * Startup work: seeds the questions on first run and restores the daily reminder.
 */
class AppInitializer(
    private val context: Context,
    private val questionDao: QuestionDao,
    private val settingsPrefs: SettingsPrefs,
    private val localNotificationManager: LocalNotificationManager,
) {

    fun initialize() {
        // Blocks, so the first screen already finds the questions.
        runBlocking {
            // Seeds only an empty table, so stored progress survives later starts.
            if (questionDao.count() == 0) {
                questionDao.insertAll(loadQuestions())
            }
        }
        if (settingsPrefs.isLocalNotificationEnabled) {
            // Rescheduled at every start because alarms do not survive a reboot. The same
            // PendingIntent replaces any existing alarm.
            localNotificationManager.scheduleNotification()
        }
    }

    /** The questions shipped in assets/questions.json: question 1 UNANSWERED, the rest LOCKED. */
    private fun loadQuestions(): List<Question> {
        // A missing file, bad JSON or a missing key throws here, during startup.
        val items = JSONArray(context.assets.open("questions.json").bufferedReader().use { it.readText() })
        return (0 until items.length()).map { i ->
            val item = items.getJSONObject(i)
            val id = item.getInt("id")
            val state = if (id == 1) AnswerState.UNANSWERED else AnswerState.LOCKED
            Question(id, item.getString("image1"), item.getString("image2"), item.getString("tapAreas"), state.status)
        }
    }
}
