/*
 * Saves the daily challenge's last fetched config string and whether its tutorial was watched in
 * the private "daily_challenge" preferences file. It handles strings the same way as the other
 * string preferences: blank reads become null and null writes remove the key.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.text.Strings;

public final class DailyChallengePrefs {
    
    private final SharedPreferences prefs;
    
    public DailyChallengePrefs(Context context) {
        prefs = context.getSharedPreferences("daily_challenge", Context.MODE_PRIVATE);
    }

    /**
     * Empty default means a never-saved config returns null, as does a blank one.
     */
    public final String getLastFetchedConfig() {
        String string = prefs.getString("last_fetched_config", "");
        if (string == null || Strings.isBlank(string)) {
            string = null;
        }
        return string;
    }

    /**
     * Defaults to false until setTutorialWatched stores a value.
     */
    public final boolean isTutorialWatched() {
        return prefs.getBoolean("is_tutorial_watched", false);
    }

    /**
     * Null clears the key, so getLastFetchedConfig returns null again.
     */
    public final void setLastFetchedConfig(String config) {
        if (config == null) {
            prefs.edit()
                    .remove("last_fetched_config")
                    .apply();
        } else {
            prefs.edit()
                    .putString("last_fetched_config", config)
                    .apply();
        }
    }

    public final void setTutorialWatched(boolean watched) {
        prefs.edit()
                .putBoolean("is_tutorial_watched", watched)
                .apply();
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
