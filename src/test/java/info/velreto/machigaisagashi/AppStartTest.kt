/*
 * Checks what the manifest's application sets up on creation, reaching its parts through the
 * global Koin container. It covers the daily challenge config fetched from the local server,
 * seeded questions, a loaded ad, the REMIND notification channel and the sound-effect switch. With
 * no @Config the application class comes from the manifest and is created anew for each test, so
 * stopKoin after each test clears the container it started. The server runs once for the class on
 * its default port.
 */
package info.velreto.machigaisagashi

import android.app.NotificationManager
import android.os.Looper
import app.data.repository.DailyChallengeConfigRepository
import app.dialogs.AdManager
import app.prefs.DailyChallengePrefs
import app.prefs.SettingsPrefs
import app.storage.dao.QuestionDao
import configserver.ConfigServer
import info.velreto.machigaisagashi.app.model.AnswerState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sound.SoundPlayer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        private val server = ConfigServer(File("stubs/config-server"))

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server.start(ConfigServer.DEFAULT_PORT)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun onCreateStartsEveryPart() {
        val app = RuntimeEnvironment.getApplication()
        // The application has already been created for this test, so Koin is started and
        // GlobalContext.get can serve its parts.
        val koin = GlobalContext.get()
        val prefs = DailyChallengePrefs(app)
        val deadline = System.currentTimeMillis() + 10_000
        // The config is fetched in the background. The loop polls for up to 10 seconds of real
        // time until it has been saved.
        while (prefs.lastFetchedConfig == null && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals("NORMAL", koin.get<DailyChallengeConfigRepository>().loadConfig()!!.status)

        val questions = runBlocking { koin.get<QuestionDao>().getAll() }
        // Expects at least the three shipped questions, with only the first open.
        assertTrue(questions.size >= 3)
        assertEquals(AnswerState.UNANSWERED, questions.first().state)
        assertTrue(questions.drop(1).all { it.state == AnswerState.LOCKED })

        // The ad load completes on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(koin.get<AdManager>().isAdLoaded())
        assertNotNull(app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("REMIND"))
    }

    @Test
    fun soundEffectsObeyTheSetting() {
        // The result is unused; only the created application, and with it the started Koin,
        // matters here.
        RuntimeEnvironment.getApplication()
        val player = GlobalContext.get().get<SoundPlayer>()
        val settings = GlobalContext.get().get<SettingsPrefs>()

        settings.setSoundEffectEnabled(false)
        // With effects off, playSe must not reach the sound pool.
        player.playSe(R.raw.button)
        assertFalse(shadowOf(player.soundPool).wasResourcePlayed(R.raw.button))

        settings.setSoundEffectEnabled(true)
        player.playSe(R.raw.button)
        // Once enabled, the same call plays the button sound, as the SoundPool shadow records.
        assertTrue(shadowOf(player.soundPool).wasResourcePlayed(R.raw.button))
    }
}
