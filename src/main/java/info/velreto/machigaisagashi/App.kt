/*
 * Sets up the application process once at start: it registers itself with the process-wide
 * lifecycle, runs the app's configuration and the start-up routines of injected services, creates
 * the reminder notification channel, and starts a background fetch of the daily challenge config.
 * The injected fields are resolved lazily by Koin on first access, and that happens inside
 * onCreate. Afterwards the class only forwards the app's background and foreground transitions to
 * the sound player.
 */
package info.velreto.machigaisagashi

import app.dialogs.AdManager
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.joanzapata.iconify.Iconify
import com.joanzapata.iconify.fonts.FontAwesomeModule
import config.AppConfigurator
import app.data.repository.DailyChallengeConfigRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import sound.SoundPlayer
import startup.AppInitializer

@Suppress("Unused")
class App : Application(), LifecycleObserver {
    private val soundPlayer: SoundPlayer by inject()
    private val adManager: AdManager by inject()
    private val initializer: AppInitializer by inject()
    private val dailyChallengeConfigRepository: DailyChallengeConfigRepository by inject()

    override fun onCreate() {
        super.onCreate()

        // Observing the process lifecycle makes onAppPause and onAppResume fire when the whole app
        // leaves or returns to the foreground, not on each activity change.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // Runs before any injected field is first read, since those delegates resolve only when
        // accessed.
        AppConfigurator.configure(this)

        adManager.initialize()
        setupReadinessCheckIfDebug()
        Iconify.with(FontAwesomeModule())
        initializer.initialize()
        createReminderChannel()
        soundPlayer.initialize()
        fetchDailyChallengeConfig()
    }

    private fun fetchDailyChallengeConfig() {
        @Suppress("OPT_IN_IS_NOT_ENABLED", "OPT_IN_USAGE")
        GlobalScope.launch(Dispatchers.Default) {
            dailyChallengeConfigRepository.fetch()
        }
    }

    private fun setupReadinessCheckIfDebug() {
    }

    private fun createReminderChannel() {
        // Notification channels exist only from API 26, so older devices skip this step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val notificationManager = getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        if (notificationManager.getNotificationChannel("REMIND") != null) {
            return  // already exists
        }
        val channel = NotificationChannel("REMIND",
            getString(R.string.notification_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = getString(R.string.notification_channel_description)
        // Private visibility hides the notification's content on a secure lock screen.
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * The process lifecycle sends ON_PAUSE only after the last visible activity pauses, so
     * switching activities does not stop the sound.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onAppPause() {
        soundPlayer.pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onAppResume() {
        soundPlayer.resume()
    }
}
