/*
 * Robolectric tests for the result screen, plus two top-level helpers that the other screen tests
 * import. waitUntil polls against a real-time deadline, sleeping and advancing the main looper in
 * 20 ms steps, because the view model works on IO threads; settleProcessLifecycle runs one second
 * of looper time. Each test opens ResultActivity through open(), which records the controller so
 * tearDown can destroy them all. The tests check question states in Room, the intents that are
 * started, the review reminder count, and the interstitial cooldown for a daily challenge served
 * by a local ConfigServer.
 */
package info.velreto.machigaisagashi.ui.result

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import app.dialogs.AdManager
import app.prefs.AdPrefs
import app.prefs.DailyChallengePrefs
import app.prefs.ReviewPrefs
import app.storage.dao.DailyChallengeHistoryDao
import app.storage.dao.QuestionDao
import com.google.android.gms.ads.interstitial.InterstitialAd
import config.CalendarLimits
import configserver.ConfigServer
import info.velreto.machigaisagashi.R
import info.velreto.machigaisagashi.app.event.DailyChallengeEvent
import info.velreto.machigaisagashi.app.model.AnswerState
import info.velreto.machigaisagashi.ui.list.ListActivity
import info.velreto.machigaisagashi.ui.main.MainActivity
import info.velreto.machigaisagashi.ui.main.MainArguments
import info.velreto.machigaisagashi.ui.top.TopActivity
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
import java.io.File
import java.time.Duration

/** Waits in real time (the view model works on Dispatchers.IO) while running the main looper. */
fun waitUntil(millis: Long = 6000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (!condition()) {
        // check throws IllegalStateException with the message once the real-time deadline has
        // passed.
        check(System.currentTimeMillis() < end) { "condition not met in $millis ms" }
        Thread.sleep(20)
        // idleFor also moves the virtual clock 20 ms, so delayed posts on the main thread become
        // due as real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

/**
 * Lets ProcessLifecycleOwner post its delayed stop; otherwise it stays RESUMED into the next test,
 * whose App would hear ON_RESUME before starting Koin.
 */
fun settleProcessLifecycle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

@RunWith(RobolectricTestRunner::class)
class ResultActivityTest {
    // A getter, so each use reads the Koin context that is current for this test, since every test
    // starts and stops its own.
    private val koin get() = GlobalContext.get()
    // Every opened screen is kept so tearDown can destroy each one, including the several screens
    // a single test opens.
    private val controllers = mutableListOf<ActivityController<ResultActivity>>()

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "info.velreto.machigaisagashi.lifecycle-process")
    }

    @After
    fun tearDown() {
        // Destroying clears the view models, which ends their picture loops.
        controllers.forEach { it.pause().stop().destroy() }
        settleProcessLifecycle()
        stopKoin()
    }

    private fun open(arguments: ResultArguments): ResultActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ResultActivity::class.java).putExtra("arguments", arguments)
        // The controller is recorded after setup, so only screens that finished setup are
        // destroyed in tearDown.
        return Robolectric.buildActivity(ResultActivity::class.java, intent).setup().also { controllers += it }.get()
    }

    private fun ResultActivity.view(id: Int): View = findViewById<View>(id)!!

    @Test
    fun numberedResultUnlocksTheNextQuestionAlternatesThePicturesAndOpensIt() {
        val activity = open(ResultArguments.NormalArguments(1))
        val image = activity.view(R.id.image) as ImageView
        val pictures = mutableSetOf<Int>()
        // Collects the resource id of every picture shown; the wait ends once two different
        // pictures have appeared, which proves they alternate.
        waitUntil { image.drawable?.let { pictures += shadowOf(it).createdFromResId }; pictures.size == 2 }
        assertEquals(setOf(activity.getDrawableRes("q001_a"), activity.getDrawableRes("q001_b")), pictures)
        waitUntil { activity.view(R.id.nextButton).visibility == View.VISIBLE }
        val dao = koin.get<QuestionDao>()
        runBlocking {
            // The DAO methods are suspend functions, so the states are read inside runBlocking.
            assertEquals(AnswerState.ANSWERED, dao.getQuestionById(1)!!.state)
            assertEquals(AnswerState.UNANSWERED, dao.getQuestionById(2)!!.state)
            assertEquals(AnswerState.LOCKED, dao.getQuestionById(3)!!.state)
        }

        activity.view(R.id.nextButton).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals(MainArguments.Normal(2, true), started.getParcelableExtra<MainArguments>("arguments"))
        assertTrue(activity.isFinishing)
    }

    private fun Activity.getDrawableRes(name: String) = resources.getIdentifier(name, "drawable", packageName)

    @Test
    fun lastQuestionOffersNoNextAndBackAndTopReturn() {
        // Each pair of button and target opens a fresh screen for question 3, so both buttons are
        // tested from the same starting state.
        for ((button, target) in listOf(R.id.backButton to ListActivity::class.java, R.id.topButton to TopActivity::class.java)) {
            val activity = open(ResultArguments.NormalArguments(3))
            // For the last question the next button ends up gone, so the wait is for GONE rather
            // than VISIBLE.
            waitUntil { activity.view(R.id.nextButton).visibility == View.GONE }
            assertEquals(View.VISIBLE, activity.view(R.id.backButton).visibility)
            activity.view(button).performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(target.name, started.component!!.className)
            // Tests the CLEAR_TOP bit alone, so other flags on the intent do not matter.
            assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun reviewReminderComesOnEveryEighthResultUntilAnswered() {
        val prefs = koin.get<ReviewPrefs>()
        // Five increments put the count at 5; each result screen adds one, so the next two screens
        // see 6 and then 7.
        repeat(5) { prefs.incrementReviewReminderCount() }
        fun result(): ResultActivity = open(ResultArguments.NormalArguments(1)).also { activity ->
            // The reminder is posted right after the next button.
            waitUntil { activity.view(R.id.nextButton).visibility == View.VISIBLE }
            // The reminder is posted after the button appears, so a short real sleep and a looper
            // run give it time to show.
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Count 6: no reminder.
        assertNull(result().supportFragmentManager.findFragmentByTag("review"))
        // Count 7: the reminder; turning the screen is no answer, "no review" answers it for good.
        result()
        // Recreating the screen simulates turning it; the dialog fragment is restored, so it is
        // looked up in the new activity.
        controllers.last().recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prefs.shouldShowReviewReminder())
        val dialog = controllers.last().get().supportFragmentManager.findFragmentByTag("review") as androidx.fragment.app.DialogFragment
        dialog.dialog!!.findViewById<View>(R.id.noReviewButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(prefs.shouldShowReviewReminder())
        // Seven more increments are added after "no review" to check that answering turns the
        // reminder off for good.
        repeat(7) { prefs.incrementReviewReminderCount() }
        assertNull(result().supportFragmentManager.findFragmentByTag("review"))
        // 7 + 7 = 14, so neither the recreated screen nor the last screen added to the count.
        assertEquals(14, prefs.getReviewReminderCount())
    }

    @Test
    fun dailyChallengeStoresTheDayOnceAndShowsTheInterstitialByCooldown() {
        val server = ConfigServer(File("stubs/config-server"))
        server.start(ConfigServer.DEFAULT_PORT)
        try {
            // Stores the stub JSON as the last fetched config so the result screen finds the day's
            // challenge.
            koin.get<DailyChallengePrefs>().setLastFetchedConfig(File("stubs/config-server/daily_challenge.json").readText())
            val signals = mutableListOf<Unit>()
            // Collects every daily-challenge signal; across both plays exactly one is expected.
            koin.get<DailyChallengeEvent>().observe().subscribe { signals += it }
            // One increment before the first screen; the comments below count it as 2 and 3 for
            // the two plays.
            koin.get<AdPrefs>().incrementShowingCount()
            val adManager = koin.get<AdManager>()
            var shows = 0
            // Runs pending main-thread work first, then puts in place by reflection an
            // interstitial whose show() counts its calls before showing.
            fun countingAd() {
                shadowOf(Looper.getMainLooper()).idle()
                val ad = object : InterstitialAd() {
                    override fun show(activity: Activity) { shows++; super.show(activity) }
                }
                AdManager::class.java.getDeclaredField("interstitialAd").apply { isAccessible = true }.set(adManager, ad)
            }
            val date = CalendarLimits.minDate()

            // Not played today, count 2: the ad shows and the result animation follows its close.
            countingAd()
            val first = open(ResultArguments.DailyChallengeArguments(date, "", ""))
            waitUntil { first.view(R.id.clear).visibility == View.VISIBLE }
            assertEquals(1, shows)
            waitUntil { first.view(R.id.nextButton).visibility == View.GONE }
            val image = first.view(R.id.image) as ImageView
            val pictures = mutableSetOf<Any>()
            // Two different bitmaps show that the downloaded pictures alternate.
            waitUntil { (image.drawable as? BitmapDrawable)?.let { pictures += it.bitmap }; pictures.size == 2 }

            // Played today, count 3: no ad; the day is not stored again.
            countingAd()
            val second = open(ResultArguments.DailyChallengeArguments(date, "", ""))
            waitUntil { second.view(R.id.clear).visibility == View.VISIBLE }
            assertEquals(1, shows)
            assertEquals(1, signals.size)
            // Asking for history from the date to the same date returns exactly one row, even
            // though the day was played twice.
            assertEquals(1, runBlocking { koin.get<DailyChallengeHistoryDao>().getBetween(date, date) }.size)
        } finally {
            // Stops the server even when an assertion fails, so the port is free again for later
            // tests.
            server.stop()
        }
    }
}
