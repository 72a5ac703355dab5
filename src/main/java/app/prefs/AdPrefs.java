/*
 * Keeps an ad showing counter and the last daily-challenge play time in the private "ad"
 * preferences file; apply() writes in the background.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public final class AdPrefs {

    private final SharedPreferences prefs;

    public AdPrefs(Context context) {
        prefs = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
    }

    public final int getShowingCount() {
        return prefs.getInt("ad_showing_count", 0);
    }

    /**
     * Returns null when the key was never saved, so "never played" differs from time zero;
     * otherwise the stored milliseconds become a Date.
     */
    public final Date getLastDailyChallengePlayedAt() {
        if (prefs.contains("last_daily_chanllenge_played_at")) {
            return new Date(prefs.getLong("last_daily_chanllenge_played_at", 0));
        } else {
            return null;
        }
    }

    /**
     * Reads then writes: a stored count of 3 becomes 4.
     */
    public final void incrementShowingCount() {
        prefs.edit()
                .putInt("ad_showing_count", getShowingCount() + 1)
                .apply();
    }

    /**
     * A null date is ignored, leaving any earlier value in place.
     */
    public final void setLastDailyChallengePlayedAt(Date date) {
        if (date != null) {
            prefs.edit()
                    .putLong("last_daily_chanllenge_played_at", date.getTime())
                    .apply();
        }
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
