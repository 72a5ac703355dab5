package model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** A row of the settings list. */
sealed class SettingItem {
    data class SectionItem(@StringRes val title: Int) : SettingItem()

    data class LinkItem(@DrawableRes val icon: Int, @StringRes val title: Int) : SettingItem()

    /**
     * SettingActivity tells the toggles apart by title, so titles must be unique among them.
     */
    data class ToggleItem(
        @DrawableRes val icon: Int,
        @StringRes val title: Int,
        @StringRes val body: Int,
        val checked: Boolean
    ) : SettingItem()

    /**
     * body is a plain string, not a resource, as the version name is only known at runtime.
     */
    data class InfoItem(@DrawableRes val icon: Int, @StringRes val title: Int, val body: String) : SettingItem()
}
