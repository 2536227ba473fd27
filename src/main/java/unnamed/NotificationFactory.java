/*
 * Static entry points for creating a plain or a download-progress notification, each passing its
 * arguments unchanged to the matching NotificationBuilder method.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class NotificationFactory {
    @SuppressWarnings("deprecation")
    public static Notification createNotification(Context context, int iconId, Intent intent,
            Intent deleteIntent, String title, String content) {

        // Build.VERSION.SDK holds the API level as text, so it is parsed before comparing with Ice
        // Cream Sandwich. Both branches call the same builder method, so the result is the same on
        // every level.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return NotificationBuilder.buildNotification(context, iconId, intent, deleteIntent,
                    title, content);

        } else {
            return NotificationBuilder.buildNotification(context, iconId, intent, deleteIntent,
                    title, content);
        }
    }

    public static Notification createDownloadNotification(Context context, int iconId,
            Intent intent, Intent deleteIntent, String title, String content, long completedSize,
            long totalSize) {

        // Same level check as createNotification; completedSize and totalSize drive the progress
        // bar that the builder sets up.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return NotificationBuilder.buildDownloadNotification(context, iconId, intent,
                    deleteIntent, title, content, completedSize, totalSize);

        } else {
            return NotificationBuilder.buildDownloadNotification(context, iconId, intent,
                    deleteIntent, title, content, completedSize, totalSize);
        }
    }
}
