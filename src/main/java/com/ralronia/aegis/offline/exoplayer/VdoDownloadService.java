/*
 * Runs as an x_2 subclass. l() takes the download manager from StoreProvider and attaches a
 * listener that posts a notification for each download reaching state 3 or 4. m() builds the
 * foreground notification from one ExpiryChecker per current download. p() returns a
 * PlatformScheduler with job id 1. The constructor passes 1 or 0 as its first argument depending
 * on process importance. Listener callbacks other than a() go to u_2's static helpers.
 */
package com.ralronia.aegis.offline.exoplayer;

import R.E_2;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;

import androidx.media3.exoplayer.scheduler.PlatformScheduler;

import app.notification.NotificationHelper;
import app.offline.ExpiryChecker;
import res.R;
import storage.StoreProvider;

import java.util.ArrayList;
import java.util.List;

import l0.c_2;
import l0.s_2;
import l0.u_2;
import l0.x_2;

public class VdoDownloadService extends x_2 {

    @Override
    protected s_2 l() {
        s_2 downloadManager = StoreProvider.getDownloadManager(this);
        NotificationHelper notificationHelper = StoreProvider.getNotificationHelper(this);
        // ids of finished-download notifications start after the foreground notification's id
        downloadManager.d(new NotificationDownloadListener(this, notificationHelper, 2));
        return downloadManager;
    }
    public VdoDownloadService() {
        // isAppInForeground() is evaluated when the service object is created, so the first
        // argument reflects process importance at that moment.
        super(isAppInForeground() ? 1 : 0, 1000, NotificationHelper.CHANNEL_ID, R.string.download_channel_name, 0);
    }

    @Override
    protected PlatformScheduler p() {
        return new PlatformScheduler(this, 1);
    }

    private static boolean isAppInForeground() {
        // getMyMemoryState fills the passed object for the calling process; only
        // IMPORTANCE_FOREGROUND counts, so a merely visible process yields false.
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        return (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    @Override
    protected Notification m(List<c_2> downloads, int notMet) {
        List<ExpiryChecker> downloadExpiryList = new ArrayList<>();
        for (c_2 download : downloads) {
            downloadExpiryList.add(ExpiryChecker.fromDownload(download));
        }
        return StoreProvider.getNotificationHelper(this).buildForegroundNotification(this, downloadExpiryList);
    }

    private static final class NotificationDownloadListener implements s_2.d_2 {
        /**
         * Starts at the value given by l() and grows by one per posted notification, so
         * notifications get ids 2, 3, 4 and so on.
         */
        private int nextNotificationId;
        private final Context context;

        private final NotificationHelper notificationHelper;

        public NotificationDownloadListener(Context context, NotificationHelper notificationHelper, int nextNotificationId) {
            // Keeps the application context, so the listener holds no reference to the service
            // instance.
            this.context = context.getApplicationContext();
            this.notificationHelper = notificationHelper;
            this.nextNotificationId = nextNotificationId;
        }

        @Override
        public void g(s_2 downloadManager, m0.b_2 requirements, int notMetRequirements) {
            u_2.e(this, downloadManager, requirements, notMetRequirements);
        }


        @Override
        public void b(s_2 downloadManager, c_2 download) {
            u_2.a(this, downloadManager, download);
        }

        @Override
        public void e(s_2 downloadManager) {
            u_2.c(this, downloadManager);
        }

        @Override
        public void c(s_2 downloadManager) {
            u_2.d(this, downloadManager);
        }

        @Override
        public void f(s_2 downloadManager, boolean waitingForRequirements) {
            u_2.f(this, downloadManager, waitingForRequirements);
        }

        @Override
        public void a(s_2 downloadManager, c_2 download, Exception finalException) {
            ExpiryChecker expiryChecker = ExpiryChecker.fromDownload(download);
            Notification notification;
            if (download.b == 3) { // completed
                notification = notificationHelper.buildCompletedNotification(context, expiryChecker);
            } else if (download.b == 4) { // failed
                notification = notificationHelper.buildFailedNotification(context, expiryChecker);
            } else {
                // Other states return before building anything, so ids are consumed only for
                // states 3 and 4.
                return;
            }
            // Post-increment: the first notification uses id 2 and leaves the counter at 3.
            E_2.b(context, nextNotificationId++, notification);
        }

        @Override
        public void d(s_2 downloadManager, boolean waitingForRequirements) {
            u_2.b(this, downloadManager, waitingForRequirements);
        }
    }
}
