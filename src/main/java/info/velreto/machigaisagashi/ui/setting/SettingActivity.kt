package info.velreto.machigaisagashi.ui.setting

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.SettingBinding
import app.info.DeviceManager
import app.prefs.SettingsPrefs
import ext.openBrowser
import info.velreto.machigaisagashi.R
import model.SettingItem
import notification.LocalNotificationManager
import org.koin.android.ext.android.inject
import sound.SoundPlayer

class SettingActivity : AppCompatActivity() {
    private val settingsPrefs: SettingsPrefs by inject()

    private val soundPlayer: SoundPlayer by inject()

    private val localNotificationManager: LocalNotificationManager by inject()

    private val deviceManager: DeviceManager by inject()

    private lateinit var binding: SettingBinding

    /**
     * List order is the on-screen order. Toggles start from the stored preferences, so the
     * switches show the saved state.
     */
    private fun createItems(): MutableList<SettingItem> = mutableListOf(
        SettingItem.SectionItem(R.string.setting_section_sound),
        SettingItem.ToggleItem(
            R.drawable.setting_icon_bgm,
            R.string.setting_bgm_title,
            R.string.setting_bgm_body,
            settingsPrefs.isBgmEnabled
        ),
        SettingItem.ToggleItem(
            R.drawable.setting_icon_sound_effect,
            R.string.setting_sound_effect_title,
            R.string.setting_sound_effect_body,
            settingsPrefs.isSoundEffectEnabled
        ),
        SettingItem.SectionItem(R.string.setting_section_notification),
        SettingItem.ToggleItem(
            R.drawable.setting_icon_reminder,
            R.string.setting_reminder_title,
            R.string.setting_reminder_body,
            settingsPrefs.isLocalNotificationEnabled
        ),
        SettingItem.SectionItem(R.string.setting_section_about),
        SettingItem.LinkItem(R.drawable.setting_icon_link, R.string.setting_terms_title),
        SettingItem.LinkItem(R.drawable.setting_icon_link, R.string.setting_privacy_policy_title),
        SettingItem.LinkItem(R.drawable.setting_icon_link, R.string.setting_contact_title),
        SettingItem.InfoItem(R.drawable.setting_icon_info, R.string.setting_version_title, deviceManager.versionName)
    )

    /**
     * Section and info rows do nothing on tap.
     */
    private fun onItemClick(item: SettingItem) {
        when (item) {
            is SettingItem.ToggleItem -> onToggle(item)
            is SettingItem.LinkItem -> openBrowser(getString(linkUrl(item.title)))
            else -> Unit
        }
    }

    /** Stores the new value and applies it at once. */
    private fun onToggle(item: SettingItem.ToggleItem) {
        // Dispatch is keyed by the title resource, so each toggle's title must be unique. An
        // unknown title does nothing. item.checked is stored as the new value.
        when (item.title) {
            R.string.setting_bgm_title -> {
                settingsPrefs.setBgmEnabled(item.checked)
                // The preference is stored first, because startBgm returns early while
                // isBgmEnabled is false.
                if (item.checked) soundPlayer.startBgm() else soundPlayer.stopBgm()
            }
            // SoundPlayer reads this preference before every sound effect.
            R.string.setting_sound_effect_title -> settingsPrefs.setSoundEffectEnabled(item.checked)
            R.string.setting_reminder_title -> {
                settingsPrefs.setLocalNotificationEnabled(item.checked)
                if (item.checked) {
                    localNotificationManager.scheduleNotification()
                } else {
                    // Both are needed. The first stops future alarms, the second removes a
                    // reminder already shown.
                    localNotificationManager.cancelSchedule()
                    localNotificationManager.cancelNotification()
                }
            }
        }
    }

    /**
     * Any other title falls back to the contact URL, so a new LinkItem needs its own branch here.
     */
    private fun linkUrl(title: Int): Int = when (title) {
        R.string.setting_terms_title -> R.string.setting_terms_url
        R.string.setting_privacy_policy_title -> R.string.setting_privacy_policy_url
        else -> R.string.setting_contact_url
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // The items are built once. A toggle does not rebuild the list.
        binding.recyclerView.adapter = SettingsAdapter(this, ::onItemClick).apply {
            items = createItems()
        }
    }
}
