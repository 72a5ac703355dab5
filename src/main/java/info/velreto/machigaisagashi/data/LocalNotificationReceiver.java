/*
 * Builds and posts a reminder notification each time this receiver gets a broadcast. Tapping the
 * notification opens TopActivity on top of the parent stack declared for ResultActivity, and the
 * notification then dismisses itself. Every post uses LocalNotificationManager.NOTIFICATION_ID, so
 * a new broadcast replaces a reminder that is still showing instead of adding a second one.
 */
package info.velreto.machigaisagashi.data;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import info.velreto.machigaisagashi.R;
import info.velreto.machigaisagashi.ui.result.ResultActivity;
import info.velreto.machigaisagashi.ui.top.TopActivity;
import notification.LocalNotificationManager;

public final class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The tap target is TopActivity. The stack builder places it after the parent activities
        // of ResultActivity, so Back from it walks that parent chain.
        Intent backIntent = new Intent(Intent.ACTION_VIEW);
        backIntent.setClass(context, TopActivity.class);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addParentStack(ResultActivity.class);
        taskStackBuilder.addNextIntent(backIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated broadcasts reuse one
        // PendingIntent and update it, rather than create new ones.
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        // "REMIND" is the channel id. On API 26 and later the notification appears only if a
        // channel with this id has been created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "REMIND");
        // Lollipop and later get a dedicated small icon, while older releases fall back to the
        // launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.notification_icon_red);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setColor(ContextCompat.getColor(context, R.color.notification_color));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.notification_message));
        builder.setWhen(System.currentTimeMillis());
        // Auto-cancel removes the notification when the user taps it, so the content intent fires
        // once per reminder.
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(LocalNotificationManager.NOTIFICATION_ID, notification);
    }
}
