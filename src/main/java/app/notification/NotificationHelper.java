/*
 * Builds the download notifications, all on one channel. The foreground notification is ongoing
 * and lists every running download's title under a pluralised count. The completed and failed
 * notifications describe a single download; they share build and differ only in icon and title.
 */
package app.notification;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.offline.ExpiryChecker;

import java.util.List;

import res.R;

/** The download notifications, on the "download_channel" channel. */
public class NotificationHelper {
    public static final String CHANNEL_ID = "download_channel";

    /** Lists the running downloads by title. */
    public Notification buildForegroundNotification(Context context, List<ExpiryChecker> downloads) {
        // InboxStyle shows one line per download title, in list order.
        NotificationCompat.InboxStyle list = new NotificationCompat.InboxStyle();
        for (ExpiryChecker download : downloads) {
            list.addLine(download.mediaInfo.title);
        }
        // The count is passed twice, once to choose the plural form and once as the format
        // argument. An empty list still builds, with a count of 0 and no lines.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getResources().getQuantityString(R.plurals.download_running, downloads.size(), downloads.size()))
                .setStyle(list)
                .setOngoing(true)
                .build();
    }

    public Notification buildCompletedNotification(Context context, ExpiryChecker download) {
        return build(context, android.R.drawable.stat_sys_download_done, R.string.download_completed, download);
    }

    public Notification buildFailedNotification(Context context, ExpiryChecker download) {
        return build(context, android.R.drawable.stat_notify_error, R.string.download_failed, download);
    }

    /**
     * Auto-cancel lets a tap dismiss these notifications, unlike the ongoing summary above.
     */
    private static Notification build(Context context, int icon, int title, ExpiryChecker download) {
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(context.getString(title))
                .setContentText(download.mediaInfo.title)
                .setAutoCancel(true)
                .build();
    }
}
