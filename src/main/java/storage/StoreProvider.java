package storage;

import android.content.Context;

import app.notification.NotificationHelper;

import java.io.File;

import l0.s_2;

/**
 * The library's offline store: one download manager (downloads and their index under
 * files/downloads) and one notification helper per application.
 */
public final class StoreProvider {
    private static s_2 downloadManager;
    private static NotificationHelper notificationHelper;

    private StoreProvider() {
    }

    public static synchronized s_2 getDownloadManager(Context context) {
        Context app = context.getApplicationContext();
        if (downloadManager == null || downloadManager.context != app) {
            downloadManager = new s_2(app, new File(app.getFilesDir(), "downloads"));
        }
        return downloadManager;
    }

    public static synchronized NotificationHelper getNotificationHelper(Context context) {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper();
        }
        return notificationHelper;
    }
}
