package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * User settings kept in the default preferences file, the one preference screens use, so these
 * keys must match the keys those screens use.
 */
public final class SettingsPrefs {

    private final SharedPreferences prefs;

    public SettingsPrefs(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.prefs = prefs;
    }

    /**
     * Every setting here defaults to true when it has never been stored.
     */
    public final boolean isBgmEnabled() {
        return prefs.getBoolean("bgm", true);
    }

    public final boolean isLocalNotificationEnabled() {
        return prefs.getBoolean("local_notification", true);
    }

    public final boolean isSoundEffectEnabled() {
        return prefs.getBoolean("sound_effect", true);
    }

    public final void setBgmEnabled(boolean z) {
        prefs.edit()
                .putBoolean("bgm", z)
                .apply();
    }

    public final void setLocalNotificationEnabled(boolean z) {
        prefs.edit()
                .putBoolean("local_notification", z)
                .apply();
    }

    public final void setSoundEffectEnabled(boolean z) {
        prefs.edit()
                .putBoolean("sound_effect", z)
                .apply();
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
