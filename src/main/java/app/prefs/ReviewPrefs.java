/*
 * Tracks a review reminder counter and a show flag in the private "review" preferences file.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class ReviewPrefs {

    private final SharedPreferences prefs;

    public ReviewPrefs(Context context) {
        prefs = context.getSharedPreferences("review", Context.MODE_PRIVATE);
    }

    public final int getReviewReminderCount() {
        return prefs.getInt("review_reminder_count", 0);
    }

    /**
     * Stores 0 under the flag; no method here stores 1 again, so once hidden the reminder stays
     * hidden.
     */
    public final void hideReviewReminder() {
        prefs.edit()
                .putInt("review_reminder_show", 0)
                .apply();
    }

    /**
     * Reads then writes: 0 becomes 1.
     */
    public final void incrementReviewReminderCount() {
        prefs.edit()
                .putInt("review_reminder_count", getReviewReminderCount() + 1)
                .apply();
    }

    /**
     * The flag defaults to 1, so the reminder shows until hideReviewReminder runs.
     */
    public final boolean shouldShowReviewReminder() {
        return prefs.getInt("review_reminder_show", 1) == 1;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
