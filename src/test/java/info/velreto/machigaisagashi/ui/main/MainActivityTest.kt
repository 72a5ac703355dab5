/*
 * Robolectric tests for the spot-the-difference play screen on a fixed 411 dp wide xxhdpi device.
 * Every test starts MainActivity through start(), which pauses the Choreographer. From then on,
 * animations and timers move only when idle(ms) advances the clock in 10 ms steps, while idleUntil
 * waits in real time for Room and HTTP work. Taps are given in 640 px reference coordinates,
 * scaled to the screen width, and sent to the upper tap area. The daily-challenge tests serve a
 * JSON config from a local ConfigServer on the port of the configured URL and fetch it before the
 * screen starts.
 */
package info.velreto.machigaisagashi.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import app.data.repository.DailyChallengeConfigRepository
import config.CalendarLimits
import configserver.ConfigServer
import ext.dpToPx
import ext.screenWidth
import info.velreto.machigaisagashi.R
import info.velreto.machigaisagashi.ui.result.ResultActivity
import info.velreto.machigaisagashi.ui.result.ResultArguments
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import sound.SoundPlayer
import tutorial.RewardedAdConfirmDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MainActivityTest {
    @get:Rule
    val folder = TemporaryFolder()
    /**
     * Set only by startDaily; in the other tests it stays null, so tearDown skips stopping a
     * server.
     */
    private var server: ConfigServer? = null
    /**
     * Set by start() so tearDown can close whichever screen the test opened.
     */
    private var controller: ActivityController<MainActivity>? = null

    @After
    fun tearDown() {
        // Closing the screen lets ProcessLifecycleOwner (a process-wide singleton) stop before the
        // next test's App starts.
        controller?.pause()?.stop()?.destroy()
        // One second of looper time gives ProcessLifecycleOwner room to post its delayed stop.
        idle(1000)
        server?.stop()
        stopKoin()
    }

    /** Runs the main looper, advancing the clock by ms in 10 ms steps so animation frames run. */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).run {
        idle()
        // For example, idle(4800) runs 480 steps of 10 ms. Any remainder below 10 ms is dropped,
        // so idle(5) only runs what is already due.
        repeat((ms / 10).toInt()) { idleFor(Duration.ofMillis(10)) }
    }

    /** Runs the main looper until the check holds (Room and HTTP work on other threads). */
    private fun idleUntil(check: () -> Boolean) {
        // The 10 s deadline is real time, not looper time; when it passes, the assertion fails
        // with "timed out".
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            idle()
            // Sleeping gives the background threads time to post results between looper runs.
            Thread.sleep(10)
        }
    }

    private fun start(arguments: MainArguments): MainActivity {
        // Animations advance only with the clock, so the 4 s hint timer and fades run in test time.
        ShadowChoreographer.setPaused(true)
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "info.velreto.machigaisagashi.lifecycle-process")
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("arguments", arguments)
        // The controller is stored before setup() runs, so tearDown can still close the screen if
        // a check fails later.
        return Robolectric.buildActivity(MainActivity::class.java, intent).also { controller = it }.setup().get()
    }

    private fun startQuestion1(): MainActivity =
        start(MainArguments.Normal(1, false)).also { a -> idleUntil { a.text(R.id.remain) == "3" } }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun MainActivity.view(id: Int): View = findViewById(id)!!
    /**
     * The factor from reference pixels to screen pixels: a 1233 px wide screen (411 dp at xxhdpi)
     * gives about 1.93.
     */
    private val MainActivity.scale get() = screenWidth() / 640.0
    /**
     * Asks the shadow SoundPool of the Koin-provided SoundPlayer whether the sound was played at
     * any point so far in the test.
     */
    private fun played(resId: Int) =
        shadowOf(GlobalContext.get().get<SoundPlayer>().soundPool).wasResourcePlayed(resId)

    /** A finger-up on the upper picture at reference (640 px wide) coordinates, plus dx screen px. */
    private fun MainActivity.tap(x: Double, y: Double, dx: Float = 0f) {
        // Only ACTION_UP is sent, at time 0; x and y are scaled first and dx is then added in
        // screen pixels.
        val event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (x * scale).toFloat() + dx, (y * scale).toFloat(), 0)
        view(R.id.upperTapArea).dispatchTouchEvent(event)
        idle()
    }

    private fun dailyConfig(json: String): File =
        folder.newFolder().also { File(it, "daily_challenge.json").writeText(json) }

    private fun startDaily(dir: File): MainActivity {
        // Uses the port of the app's own daily-challenge URL so that the app's request reaches the
        // local server.
        val port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.daily_challenge_json_url)).port
        server = ConfigServer(dir).also { it.start(port) }
        // runBlocking waits for the config to be fetched and stored before the screen starts and
        // reads it.
        runBlocking { GlobalContext.get().get<DailyChallengeConfigRepository>().fetch() }
        return start(MainArguments.DailyChallenge(CalendarLimits.minDate()))
    }

    private fun shownDialog(): AlertDialog {
        // The dialog appears only after loading work on other threads, so this polls with
        // idleUntil instead of checking once.
        idleUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        return dialog
    }

    @Test
    fun question1_picturesTapsAndResult() {
        val activity = startQuestion1()
        assertEquals("1", activity.text(R.id.stageNumber))
        assertEquals(View.VISIBLE, activity.view(R.id.stage).visibility)
        // Both pictures fill the screen width, keeping the 640x480 aspect ratio
        for (id in listOf(R.id.upperImage, R.id.lowerImage)) {
            val params = activity.findViewById<ImageView>(id)!!.layoutParams
            assertEquals(activity.screenWidth(), params.width)
            // The height keeps the 640x480 ratio: 480 × 1233 / 640 = 924.75, which truncates to
            // 924.
            assertEquals((480 * activity.screenWidth() / 640.0).toInt(), params.height)
        }
        assertEquals(View.VISIBLE, activity.view(R.id.images).visibility)

        // Area (90,80,80,80): just inside the 20 dp margin left of it is a hit, on both pictures
        val margin = activity.dpToPx(20)
        // 90 reference px scales to about 173 px; moving 58 px left lands just inside the 60 px
        // margin, and y 120 lies within 80–160.
        activity.tap(90.0, 120.0, -margin + 2)
        assertEquals("2", activity.text(R.id.remain))
        // A found area is added to the tap areas of both pictures, not only the one that was
        // tapped.
        assertEquals(1, activity.findViewById<TapAreaView>(R.id.upperTapArea)!!.tapAreas.size)
        assertEquals(1, activity.findViewById<TapAreaView>(R.id.lowerTapArea)!!.tapAreas.size)
        assertTrue(played(R.raw.decision5))
        assertFalse(played(R.raw.incorrect2))

        // Just beyond the margin of area (300,200,90,90) is a miss
        activity.tap(300.0, 245.0, -margin - 4)
        assertEquals("2", activity.text(R.id.remain))
        assertTrue(played(R.raw.incorrect2))

        // Finding the last two areas opens the result screen for question 1
        activity.tap(345.0, 245.0)
        activity.tap(540.0, 370.0)
        assertEquals("0", activity.text(R.id.remain))
        // The result screen opens after a delay, so one second of clock time runs before the
        // started intent is read.
        idle(1000)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, next.component!!.className)
        val args = next.getParcelableExtra<ResultArguments>("arguments") as ResultArguments.NormalArguments
        assertEquals(1, args.questionId)
    }

    @Test
    fun fiveQuickMisses_penaltyForFiveSeconds_backDoesNotSkipIt() {
        val activity = startQuestion1()
        val penalty = activity.view(R.id.penaltyDialog)
        // Four misses in a row are not yet enough to show the penalty.
        repeat(4) { activity.tap(20.0, 400.0) }
        assertEquals(View.GONE, penalty.visibility)
        activity.tap(20.0, 400.0)
        assertEquals(View.VISIBLE, penalty.visibility)

        // Back is pressed while the penalty shows, to check it cannot end the penalty early.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(activity.isFinishing)
        // After 4.8 s of the 5 s penalty the cover is still up, so a touch can test that it blocks
        // the screen.
        idle(4800)
        // the cover lies over the hint button (laid out by now): a touch at its centre opens no dialog
        val hint = activity.view(R.id.hintButton)
        val at = IntArray(2).also { hint.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // The touch is sent through the decor view, not performClick, so the cover on top gets
            // the chance to take it.
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + hint.width / 2f, at[1] + hint.height / 2f, 0))
        }
        idle(100)
        assertTrue(activity.supportFragmentManager.fragments.none { it is RewardedAdConfirmDialog })
        // At 4.9 s the penalty still shows; 200 ms later, at 5.1 s, it is gone.
        assertEquals(View.VISIBLE, penalty.visibility)
        idle(200)
        assertEquals(View.GONE, penalty.visibility)
        // With the penalty gone, Back leaves the screen again
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun hint_withAdAsksThenRewards_withoutAdLoadsFourSeconds() {
        val activity = startQuestion1()
        val spotlight = activity.findViewById<SpotlightView>(R.id.upperSpotlight)!!

        // An ad is loaded: the confirm dialog, then the rewarded ad, then the spotlight
        activity.view(R.id.hintButton).performClick()
        idle(100)
        val confirm = activity.supportFragmentManager
            .findFragmentByTag(RewardedAdConfirmDialog::class.java.simpleName) as DialogFragment
        assertEquals(View.GONE, spotlight.visibility)
        // Accepting goes through the rewarded ad, and within 100 ms the spotlight shows on both
        // pictures.
        confirm.dialog!!.findViewById<Button>(R.id.positiveButton)!!.performClick()
        idle(100)
        assertEquals(View.VISIBLE, spotlight.visibility)
        assertNotNull(spotlight.spotlight)
        assertEquals(View.VISIBLE, activity.view(R.id.lowerSpotlight).visibility)

        // A tap hides the spotlight
        activity.tap(20.0, 400.0)
        // The spotlight fades out, so the clock is advanced before checking that it is gone.
        idle(600)
        assertEquals(View.GONE, spotlight.visibility)

        // No ad loaded: the loading dialog for four seconds, then its hint button, then the spotlight
        MainActivity::class.java.getDeclaredField("rewardedAd").apply { isAccessible = true }.set(activity, null)
        activity.view(R.id.hintButton).performClick()
        idle(100)
        val dialog = activity.view(R.id.hintLoadingDialog)
        // This is the hint button inside the loading dialog, found by searching the dialog view,
        // not the screen's own hint button.
        val dialogButton = dialog.findViewById<View>(R.id.hintButton)!!
        assertEquals(View.VISIBLE, dialog.visibility)
        assertEquals(View.GONE, dialogButton.visibility)
        idle(3500)
        assertEquals(View.GONE, dialogButton.visibility)
        idle(1000)
        // Counting from the click, the button is still hidden at 3.6 s and shown by 4.6 s, which
        // brackets the four-second wait.
        assertEquals(View.VISIBLE, dialogButton.visibility)
        assertEquals(View.GONE, spotlight.visibility)
        dialogButton.performClick()
        idle(100)
        assertEquals(View.GONE, dialog.visibility)
        assertEquals(View.VISIBLE, spotlight.visibility)
    }

    @Test
    fun dailyChallenge_picturesAndAreasOverHttp() {
        // The stub folder is resolved from the test's working directory.
        val activity = startDaily(File("stubs/config-server"))
        idleUntil { activity.text(R.id.remain) == "2" }
        // The stage number is hidden for daily challenges, and the loading shade is gone once the
        // pictures are in.
        assertEquals(View.GONE, activity.view(R.id.stage).visibility)
        assertEquals(View.GONE, activity.view(R.id.loadingShade).visibility)
        assertEquals(activity.screenWidth(), activity.view(R.id.upperImage).layoutParams.width)
        // Challenge 0 has the areas (150,150,80,80) and (420,260,90,90)
        activity.tap(190.0, 190.0)
        assertEquals("1", activity.text(R.id.remain))
    }

    @Test
    fun dailyChallenge_messageConfig_showsMessageAndCloses() {
        // A MESSAGE status with no challenges, so the screen shows the message instead of
        // pictures.
        val dir = dailyConfig("""{"status": "MESSAGE", "message": "本日はお休みです", "challenges": []}""")
        val activity = startDaily(dir)
        val dialog = shownDialog()
        assertEquals("本日はお休みです", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(100)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dailyChallenge_failedDownload_showsNetworkErrorAndCloses() {
        // The folder holds only this JSON, so the picture downloads cannot succeed and the screen
        // shows the network error.
        val dir = dailyConfig(
            """{"status": "NORMAL", "message": null, "challenges": [{"date": "2024-01-01",
            "tap_areas": "1,1,10,10", "image1_url": "http://127.0.0.1:18080/none_a.png",
            "image2_url": "http://127.0.0.1:18080/none_b.png"}]}"""
        )
        val activity = startDaily(dir)
        val dialog = shownDialog()
        assertEquals(
            activity.getString(R.string.image_network_error_dialog_message),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        )
        // The loading shade is hidden before the error dialog is shown.
        assertEquals(View.GONE, activity.view(R.id.loadingShade).visibility)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(100)
        assertTrue(activity.isFinishing)
    }
}
