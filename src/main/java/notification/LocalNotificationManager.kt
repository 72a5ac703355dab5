package notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import info.velreto.machigaisagashi.data.LocalNotificationReceiver
import java.util.Calendar

/**
 * The daily reminder: an inexact daily alarm that makes LocalNotificationReceiver post the
 * notification, and removal of the posted one.
 */
class LocalNotificationManager(private val context: Context) {

    private val alarmManager: AlarmManager
        get() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /** Schedules the reminder at the next REMIND_HOUR o'clock and every day after it. */
    fun scheduleNotification() {
        val next = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, REMIND_HOUR)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // At or after 20:00:00.000 the first alarm moves to tomorrow. At 21:15 it is tomorrow
            // 20:00; at 19:59 it is today 20:00.
            if (timeInMillis <= System.currentTimeMillis()) {
                add(Calendar.DAY_OF_MONTH, 1)
            }
        }
        // Inexact: the system may shift delivery to batch alarms. RTC_WAKEUP wakes the device.
        alarmManager.setInexactRepeating(
            AlarmManager.RTC_WAKEUP,
            next.timeInMillis,
            AlarmManager.INTERVAL_DAY,
            reminderIntent()
        )
    }

    /** Stops the daily alarm. */
    fun cancelSchedule() {
        alarmManager.cancel(reminderIntent())
    }

    /** Removes the posted reminder, if one is shown. */
    fun cancelNotification() {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }

    /**
     * Same request code and intent on every call, so cancel finds the scheduled alarm and
     * rescheduling replaces it instead of adding a second.
     */
    private fun reminderIntent(): PendingIntent = PendingIntent.getBroadcast(
        context,
        0,
        Intent(context, LocalNotificationReceiver::class.java),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    companion object {
        /** The id LocalNotificationReceiver posts the reminder with. */
        const val NOTIFICATION_ID = 1000001
        // Hour of day, 0 to 23, in local time.
        const val REMIND_HOUR = 20
    }
}
