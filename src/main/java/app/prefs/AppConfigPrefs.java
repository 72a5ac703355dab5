/*
 * Keeps three strings in the private "app_config" preferences file: the last config JSON, the last
 * optional update version and the last recommended app. Each getter turns a missing, empty or
 * blank value into null. Each setter turns null into a key removal. So callers only ever see
 * either a real value or null.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.text.Strings;

public final class AppConfigPrefs {

    private final SharedPreferences prefs;

    public AppConfigPrefs(Context context) {
        prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    /**
     * The empty-string default lets an unset key reach the blank check and come back as null; a
     * stored "   " returns null too.
     */
    public final String getLastConfigJson() {
        String string = prefs.getString("LAST_CONFIG_JSON", "");
        if (string == null || Strings.isBlank(string)) {
            string = null;
        }
        return string;
    }

    public final String getLastOptionalUpdateVersion() {
        String string = prefs.getString("LAST_OPTIONAL_UPDATE_VERSION", "");
        if (string == null || Strings.isBlank(string)) {
            string = null;
        }
        return string;
    }

    public final String getLastRecommendedApp() {
        String string = prefs.getString("LAST_RECOMMENDED_APP", "");
        if (string == null || Strings.isBlank(string)) {
            string = null;
        }
        return string;
    }

    /**
     * Null removes the key instead of storing it; a blank non-null string is stored but still
     * reads back as null.
     */
    public final void setLastConfigJson(String configJson) {
        if (configJson == null) {
            prefs.edit()
                    .remove("LAST_CONFIG_JSON")
                    .apply();
        } else {
            prefs.edit()
                    .putString("LAST_CONFIG_JSON", configJson)
                    .apply();
        }
    }

    /**
     * Same rule as setLastConfigJson: null clears the stored version.
     */
    public final void setLastOptionalUpdateVersion(String version) {
        if (version == null) {
            prefs.edit()
                    .remove("LAST_OPTIONAL_UPDATE_VERSION")
                    .apply();
        } else {
            prefs.edit()
                    .putString("LAST_OPTIONAL_UPDATE_VERSION", version)
                    .apply();
        }
    }

    /**
     * Same rule again: null clears the stored package name, so getLastRecommendedApp returns null
     * afterwards.
     */
    public final void setLastRecommendedApp(String packageName) {
        if (packageName == null) {
            prefs.edit()
                    .remove("LAST_RECOMMENDED_APP")
                    .apply();
        } else {
            prefs.edit()
                    .putString("LAST_RECOMMENDED_APP", packageName)
                    .apply();
        }
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
