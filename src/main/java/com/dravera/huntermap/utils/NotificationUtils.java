/*
 * Posts a simple notification on a single channel. On Android 8 and later, where a notification
 * needs a channel, the channel is created first.
 */
package com.dravera.huntermap.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dravera.huntermap.R;

public class NotificationUtils {

    /**
     * Every notification from this class shares this channel id, and users' channel settings are
     * tied to it.
     */
    private static final String CHANNEL_ID = "map_events";

    /**
     * Shows a notification under the given id; a later one with the same id replaces it.
     */
    public static void showSimpleNotification(Context context, int id, String title, String text, int icon) {
        // Creating a channel that already exists does not reset the user's settings for it, so
        // this runs before every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // BigTextStyle lets long text expand instead of being cut off at one line.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
