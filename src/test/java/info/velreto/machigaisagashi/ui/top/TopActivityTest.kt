/*
 * Robolectric tests of the top screen and the screens it opens, each run against its own
 * ConfigServer and a temporary folder into which writeConfig and writeDailyChallenge put the JSON
 * the app loads. Each test writes its config, launches activities through launch, then clicks
 * views and checks the started intents, toasts, dialogs, sound playbacks and question states in
 * the database. Config loading and database work finish away from the main looper, so settle and
 * waitFor repeatedly idle the main looper with short real sleeps. The server must be running
 * before any start(), and tearDown stops Koin so the next test begins without a global context.
 */
package info.velreto.machigaisagashi.ui.top

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import app.data.repository.DailyChallengeConfigRepository
import app.info.DeviceManager
import app.storage.dao.QuestionDao
import configserver.ConfigServer
import info.velreto.machigaisagashi.R
import info.velreto.machigaisagashi.app.model.AnswerState
import info.velreto.machigaisagashi.ui.appupdate.AppUpdateActivity
import info.velreto.machigaisagashi.ui.calendar.CalendarActivity
import info.velreto.machigaisagashi.ui.list.ListActivity
import info.velreto.machigaisagashi.ui.main.MainActivity
import info.velreto.machigaisagashi.ui.main.MainArguments
import info.velreto.machigaisagashi.ui.setting.SettingActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sound.SoundPlayer
import java.io.File
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TopActivityTest {
    /**
     * The Robolectric application, used to read the started intents, install fake packages and
     * build DeviceManager.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test gets its own folder and server.
     */
    private val dir = Files.createTempDirectory("config").toFile()
    private val server = ConfigServer(dir)
    /**
     * Every activity built by launch is added here so tearDown can pause, stop and destroy it.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        server.start(ConfigServer.DEFAULT_PORT)
        // Sets up the process-lifecycle initializer provider under this authority before any
        // activity is built.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "info.velreto.machigaisagashi.lifecycle-process")
    }

    @After
    fun tearDown() {
        // The process lifecycle outlives the test: bring it back down, as leaving the app would.
        controllers.forEach { it.pause() }
        // ProcessLifecycleOwner reports its pause only after a delay of less than a second, so the
        // clock is moved one second on before the activities stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controllers.forEach { it.stop().destroy() }
        server.stop()
        // Clears the global Koin context that koin() reads.
        stopKoin()
        dir.deleteRecursively()
    }

    @Test
    fun newPlayerStartsQuestionOneAndEachButtonOpensItsTarget() {
        writeConfig(recommend = "com.example.a")
        val top = start()
        assertEquals("お知らせ", top.text(R.id.appNotification))
        // A new player is not shown the recommendation, nor the daily challenge.
        assertEquals(View.GONE, top.view(R.id.recommendAppDialog).visibility)
        assertEquals(View.GONE, top.view(R.id.dailyChallengeButton).visibility)

        top.click(R.id.appNotificationWrapper)
        assertEquals(NOTICE_URL, next().dataString)
        top.click(R.id.startButton)
        val main = next()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The start button leads to question 1 in normal mode.
        assertEquals(MainArguments.Normal(1, false), main.getParcelableExtra<MainArguments>("arguments"))
        top.click(R.id.settingButton)
        assertEquals(SettingActivity::class.java.name, next().component!!.className)
        top.click(R.id.moreAppButton)
        assertEquals(top.getString(R.string.top_more_app_uri), next().dataString)
        // Four clicks, one button sound each: notification, start, setting and more apps.
        assertEquals(4, buttonSounds())
    }

    @Test
    fun thirtyFirstLogoTapResetsTheQuestions() {
        writeConfig()
        val top = start()
        // Thirty taps without settle still give no toast, so the 31st tap alone triggers it.
        repeat(30) { top.view(R.id.logo).performClick() }
        assertNull(ShadowToast.getLatestToast())
        top.click(R.id.logo)
        assertEquals(top.getString(R.string.top_secret_toast), ShadowToast.getTextOfLatestToast())
        // The reset writes to the database asynchronously, so this polls until question 1 reads
        // ANSWERED.
        waitFor { question(1).takeIf { it == AnswerState.ANSWERED } }
        assertEquals(AnswerState.UNANSWERED, question(2))
    }

    @Test
    fun returningPlayerGetsTheListAndARecommendationUntilSkipped() {
        // A single answered question is enough to make this a returning player before the first
        // start.
        answerFirstQuestion()
        writeConfig(recommend = "com.example.a")
        var top = start()
        assertEquals(View.GONE, top.view(R.id.dailyChallengeButton).visibility)
        assertEquals(View.VISIBLE, top.view(R.id.recommendAppDialog).visibility)
        assertEquals("おすすめ", top.text(R.id.titleText))
        top.click(R.id.positiveButton)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.a", next().dataString)
        assertEquals(View.GONE, top.view(R.id.recommendAppDialog).visibility)
        top.click(R.id.startButton)
        assertEquals(ListActivity::class.java.name, next().component!!.className)
        // Two sounds, one from the positive button and one from the start button.
        assertEquals(2, buttonSounds())

        writeConfig(recommend = "com.example.b")
        top = start()
        top.click(R.id.negativeButton)
        assertEquals(View.GONE, top.view(R.id.recommendAppDialog).visibility)
        // Skipped once, it does not come back.
        assertEquals(View.GONE, start().view(R.id.recommendAppDialog).visibility)

        // A package that has not been skipped shows the dialog again.
        writeConfig(recommend = "com.example.c")
        top = start()
        assertEquals(View.VISIBLE, top.view(R.id.recommendAppDialog).visibility)
        // A full back press, down then up, closes the dialog and leaves the activity running.
        top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        settle()
        assertEquals(View.GONE, top.view(R.id.recommendAppDialog).visibility)
        assertFalse(top.isFinishing)

        // With the recommended package installed, the recommendation is not shown.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.d"
            applicationInfo = ApplicationInfo().also { it.packageName = packageName }
        })
        writeConfig(recommend = "com.example.d")
        assertEquals(View.GONE, start().view(R.id.recommendAppDialog).visibility)
    }

    @Test
    fun optionalUpdateCanBeSkippedAndForcedUpdateCannot() {
        writeConfig(update = "OPTIONAL")
        var update = startUpdateScreen()
        assertEquals("更新してください", update.text(R.id.message))
        assertEquals("更新する", update.text(R.id.button))
        update.click(R.id.button)
        assertEquals(UPDATE_URL, next().dataString)
        assertEquals(View.VISIBLE, update.view(R.id.closeButton).visibility)
        update.click(R.id.closeButton)
        assertTrue(update.isFinishing)
        // Skipped for this version: the next start stays on the top screen.
        start()
        // The earlier intents were already taken by next(), so any intent here could only come
        // from this start.
        assertNull(shadowOf(app).nextStartedActivity)

        writeConfig(update = "FORCE")
        update = startUpdateScreen()
        assertEquals(View.GONE, update.view(R.id.closeButton).visibility)
    }

    @Test
    fun dailyChallengeButtonFollowsTheChallengeStatus() {
        answerFirstQuestion()
        writeConfig()
        writeDailyChallenge("NORMAL")
        val top = start()
        assertEquals(View.VISIBLE, top.view(R.id.dailyChallengeButton).visibility)
        top.click(R.id.dailyChallengeButton)
        assertEquals(CalendarActivity::class.java.name, next().component!!.className)

        // The status is fetched again without restarting the screen, so the click uses the newest
        // status.
        writeDailyChallenge("MESSAGE", "\"メンテナンス中です\"")
        top.click(R.id.dailyChallengeButton)
        assertEquals("メンテナンス中です", dialogMessage())

        writeDailyChallenge("UNKNOWN")
        top.click(R.id.dailyChallengeButton)
        assertEquals(top.getString(R.string.top_daily_challenge_system_error_dialog_message), dialogMessage())
    }

    private fun writeConfig(recommend: String? = null, update: String? = null) {
        // The update entry lists the running version name, so the app treats its own version as
        // affected.
        val version = DeviceManager(app).versionName
        // A null argument gives an empty fragment; otherwise the fragment starts with a comma so
        // it follows the notifications array, e.g. update = "FORCE" adds an app_updates entry of
        // type FORCE.
        val updates = update?.let {
            ""","app_updates":[{"versions":["$version"],"excluded_sdk_version":[],"type":"$it","url":"$UPDATE_URL","message":"更新してください","button_title":"更新する"}]"""
        } ?: ""
        val recommendApp = recommend?.let {
            ""","recommend_app":{"package_name":"$it","thumbnail_url":"$BASE/t.png","icon_url":"$BASE/i.png","title":"おすすめ","caption":"c","description":"d","positive_button_title":"見る","negative_button_title":"閉じる"}"""
        } ?: ""
        File(dir, "app_config.json").writeText("""{"app_notifications":[{"url":"$NOTICE_URL","message":"お知らせ"}]$updates$recommendApp}""")
    }

    private fun writeDailyChallenge(status: String, message: String = "null") {
        // message is inserted as raw JSON: the default gives the literal null, so callers must
        // pass a quoted string.
        File(dir, "daily_challenge.json").writeText("""{"status":"$status","message":$message,"challenges":[]}""")
        // Fetching right after writing makes the repository hold the new status before the next
        // click.
        runBlocking { koin<DailyChallengeConfigRepository>().fetch() }
    }

    private fun answerFirstQuestion() = runBlocking {
        val dao = koin<QuestionDao>()
        // Marks question 1 as answered directly in the database; the test fails if question 1 does
        // not exist.
        dao.updateAll(dao.getQuestionById(1)!!.also { it.state = AnswerState.ANSWERED })
    }

    private fun question(id: Int) = runBlocking { koin<QuestionDao>().getQuestionById(id)!!.state }

    /** Starts the top screen and waits until its config has arrived (the notice shows). */
    private fun start(): TopActivity {
        val top = launch(TopActivity::class.java)
        // The notice becomes visible only once the config has arrived; settle then lets the
        // remaining work run.
        waitFor { top.view(R.id.appNotificationWrapper).takeIf { it.visibility == View.VISIBLE } }
        settle()
        return top
    }

    private fun startUpdateScreen(): AppUpdateActivity {
        // With an update config the top screen starts the update screen; Robolectric only records
        // that intent, so it is read here and relaunched.
        launch(TopActivity::class.java)
        val intent = next()
        assertEquals(AppUpdateActivity::class.java.name, intent.component!!.className)
        return launch(AppUpdateActivity::class.java, intent)
    }

    private fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { controllers += it }.get()

    /**
     * nextStartedActivity removes the intent it returns, so each call sees the next one in order.
     */
    private fun next(): Intent = waitFor { shadowOf(app).nextStartedActivity }

    private fun dialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * Counts every playback of the button sound on the shared pool since the test began.
     */
    private fun buttonSounds() = shadowOf(koin<SoundPlayer>().soundPool).getResourcePlaybacks(R.raw.button).size

    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    private fun Activity.view(id: Int): View = findViewById<View>(id)!!

    private fun Activity.text(id: Int) = (view(id) as TextView).text.toString()

    private fun Activity.click(id: Int) {
        view(id).performClick()
        settle()
    }

    /** Lets the main looper and the background work (database, config server) run for a moment. */
    private fun settle() = repeat(20) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T> waitFor(value: () -> T?): T {
        // Up to 500 tries of 10 ms each, about five seconds, before the test fails.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // Returns the first non-null value, checked only after the looper has idled.
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    companion object {
        /**
         * The URLs written into the config are built from this base, and the tests compare intents
         * against them.
         */
        const val BASE = "http://127.0.0.1:18080"
        const val NOTICE_URL = "$BASE/notice.html"
        const val UPDATE_URL = "$BASE/update.html"
    }
}
