/*
 * Reads and writes the background music, local notification and sound effect switches. They live
 * in the app's default shared preferences, not a named file, so any code using that default file
 * sees the same keys.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class SettingsPrefs {

    private final SharedPreferences prefs;

    public SettingsPrefs(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Each switch defaults to true when its key is absent, so all three start enabled.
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

    /**
     * apply() updates memory at once and writes to disk in the background, so a getter called
     * right after sees the new value.
     */
    public final void setBgmEnabled(boolean enabled) {
        prefs.edit()
                .putBoolean("bgm", enabled)
                .apply();
    }

    public final void setLocalNotificationEnabled(boolean enabled) {
        prefs.edit()
                .putBoolean("local_notification", enabled)
                .apply();
    }

    public final void setSoundEffectEnabled(boolean enabled) {
        prefs.edit()
                .putBoolean("sound_effect", enabled)
                .apply();
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
