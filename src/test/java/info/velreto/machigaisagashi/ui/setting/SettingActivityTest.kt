/*
 * Robolectric tests for the settings screen on a fixed 411x891 dp device. start() builds
 * SettingActivity, records its controller, and runs the looper so the list is laid out. rows()
 * reads the RecyclerView's current child views, row() picks one row by its title, and switch()
 * picks the toggle inside that row. The tests check the row titles, stored toggle states, and
 * links; that each toggle writes SettingsPrefs and acts at once on SoundPlayer or the daily
 * reminder alarm; and that the alarm's receiver posts a notification that opens TopActivity and
 * can be cleared.
 */
package info.velreto.machigaisagashi.ui.setting

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.recyclerview.widget.RecyclerView
import app.prefs.SettingsPrefs
import info.velreto.machigaisagashi.R
import info.velreto.machigaisagashi.data.LocalNotificationReceiver
import info.velreto.machigaisagashi.ui.top.TopActivity
import notification.LocalNotificationManager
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
import org.robolectric.annotation.Config
import java.time.Duration
import sound.SoundPlayer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingActivityTest {
    /**
     * Getters, so each test reads the application and the Koin context that belong to it.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = GlobalContext.get().get<SettingsPrefs>()
    /**
     * Shadow of the AlarmManager, used to inspect which alarms are scheduled.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "info.velreto.machigaisagashi.lifecycle-process")
    }

    /**
     * Every screen a test starts is kept so tearDown can close all of them.
     */
    private val started = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        // Closing the screens lets the process lifecycle fall back to CREATED for the next test.
        started.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        stopKoin()
    }

    private fun start(): SettingActivity {
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        started += controller
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    /**
     * Returns only the child views that are laid out, so the tall screen is what lets every row be
     * present.
     */
    private fun SettingActivity.rows(): List<View> = findViewById<RecyclerView>(R.id.recyclerView)!!.let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun SettingActivity.row(title: Int): View =
        rows().single { it.findViewById<TextView>(R.id.title)!!.text == getString(title) }

    private fun SettingActivity.switch(title: Int): SwitchCompat = row(title).findViewById(R.id.toggle)!!

    @Test
    fun listShowsSectionsStoredTogglesLinksAndVersion() {
        // Stored before the screen starts, so the switch should show it as off.
        prefs.setBgmEnabled(false)
        val activity = start()
        assertEquals(
            listOf("サウンド", "BGM", "効果音", "通知", "リマインダー", "このアプリについて", "利用規約", "プライバシーポリシー", "お問い合わせ", "バージョン"),
            activity.rows().map { it.findViewById<TextView>(R.id.title)!!.text.toString() }
        )
        assertFalse(activity.switch(R.string.setting_bgm_title).isChecked)
        assertTrue(activity.switch(R.string.setting_sound_effect_title).isChecked)
        assertTrue(activity.switch(R.string.setting_reminder_title).isChecked)
        assertEquals("1.0.0", activity.row(R.string.setting_version_title).findViewById<TextView>(R.id.body)!!.text.toString())

        // Clicking a link row starts an ACTION_VIEW intent whose data is the URL string resource.
        activity.row(R.string.setting_privacy_policy_title).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(activity.getString(R.string.setting_privacy_policy_url), intent.dataString)
    }

    @Test
    fun togglesAreStoredAndTakeEffectAtOnce() {
        prefs.setBgmEnabled(false)
        val activity = start()
        val soundPlayer = GlobalContext.get().get<SoundPlayer>()
        val pool = shadowOf(soundPlayer.soundPool)
        // Marks the BGM sound as loaded so a later play call is recorded by the shadow.
        pool.notifyResourceLoaded(R.raw.bgm, true)
        assertFalse(pool.wasResourcePlayed(R.raw.bgm))

        // Clicking the row, not just the switch, turns the option on; BGM then starts right away.
        activity.row(R.string.setting_bgm_title).performClick()
        assertTrue(activity.switch(R.string.setting_bgm_title).isChecked)
        assertTrue(prefs.isBgmEnabled)
        assertTrue(pool.wasResourcePlayed(R.raw.bgm))
        activity.switch(R.string.setting_bgm_title).performClick()
        assertFalse(prefs.isBgmEnabled)

        activity.switch(R.string.setting_sound_effect_title).performClick()
        assertFalse(prefs.isSoundEffectEnabled)
        // With sound effects off, playSe does not play the sound.
        soundPlayer.playSe(R.raw.button)
        assertFalse(pool.wasResourcePlayed(R.raw.button))

        // the app schedules the reminder at start; turning it off cancels it, on schedules it again
        assertEquals(1, alarms.scheduledAlarms.size)
        activity.row(R.string.setting_reminder_title).performClick()
        assertFalse(prefs.isLocalNotificationEnabled)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        activity.row(R.string.setting_reminder_title).performClick()
        assertTrue(prefs.isLocalNotificationEnabled)
        val alarm = alarms.scheduledAlarms.single()
        // The alarm repeats every day at hour 20 in the default time zone, and its next trigger is
        // in the future.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.intervalMs)
        assertTrue(alarm.triggerAtMs > System.currentTimeMillis())
        assertEquals(20, Calendar.getInstance().apply { timeInMillis = alarm.triggerAtMs }.get(Calendar.HOUR_OF_DAY))
        assertEquals(LocalNotificationReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }

    @Test
    fun reminderPostsNotificationThatOpensTopAndIsCleared() {
        // Depends on the single alarm the app schedules when it starts.
        val alarm = alarms.scheduledAlarms.single()
        // Calls the receiver directly with the intent saved in the alarm's PendingIntent, instead
        // of waiting for the alarm to fire.
        LocalNotificationReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Looks up the notification by the id the receiver posts it under.
        val notification = notifications.getNotification(1000001)
        assertEquals("REMIND", notification.channelId)
        assertEquals(app.getString(R.string.notification_message), shadowOf(notification).contentText)
        // The last intent of the notification's PendingIntent is the one that opens the top
        // screen.
        assertEquals(TopActivity::class.java.name, shadowOf(notification.contentIntent).savedIntents.last().component!!.className)

        GlobalContext.get().get<LocalNotificationManager>().cancelNotification()
        // After cancelNotification, no notification is left under that id.
        assertNull(notifications.getNotification(1000001))
    }
}
