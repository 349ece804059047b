package l0;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.media3.exoplayer.scheduler.PlatformScheduler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Media3 engine's download service: on creation it makes the notification
 * channel and gets its download manager and scheduler from the subclass; when started it runs in
 * the foreground with the subclass's notification (unless its id is 0), which it refreshes as
 * downloads change, and once all are done it leaves the foreground, removing that notification,
 * and stops itself. Like the engine, it asks the subclass for its download manager once per
 * process (per application here) and service class.
 */
public abstract class x_2 extends Service {
    private static final Map<Class<?>, s_2> managers = new HashMap<>();
    private static Object managersOwner;
    private final int foregroundNotificationId;
    private final String channelId;
    private final int channelNameResId;
    private s_2 downloadManager;

    /**
     * updateIntervalMs and channelDescriptionResId are ignored; Media3's service refreshes its
     * notification at that interval while downloading and gives the channel that description.
     */
    protected x_2(int foregroundNotificationId, long updateIntervalMs, String channelId, int channelNameResId,
            int channelDescriptionResId) {
        this.foregroundNotificationId = foregroundNotificationId;
        this.channelId = channelId;
        this.channelNameResId = channelNameResId;
    }

    protected abstract s_2 l();

    protected abstract PlatformScheduler p();

    protected abstract Notification m(List<c_2> downloads, int notMetRequirements);

    @Override
    public void onCreate() {
        if (channelId != null) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(channelId, getString(channelNameResId), NotificationManager.IMPORTANCE_LOW));
        }
        // The scheduler goes unused; Media3's service schedules restarts with it when requirements
        // aren't met.
        p();
        synchronized (managers) {
            if (managersOwner != getApplicationContext()) {
                managers.clear();
                managersOwner = getApplicationContext();
            }
            downloadManager = managers.get(getClass());
            if (downloadManager == null) {
                downloadManager = l();
                managers.put(getClass(), downloadManager);
            }
        }
        downloadManager.d(foregroundUpdater);
    }

    private final s_2.d_2 foregroundUpdater = new s_2.d_2() {
        @Override
        public void a(s_2 manager, c_2 download, Exception finalException) {
            if (foregroundNotificationId != 0) {
                R.E_2.b(x_2.this, foregroundNotificationId, m(manager.e(), 0));
            }
        }

        @Override
        public void b(s_2 manager, c_2 download) {
        }

        @Override
        public void c(s_2 manager) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }

        @Override
        public void d(s_2 manager, boolean waitingForRequirements) {
        }

        @Override
        public void e(s_2 manager) {
        }

        @Override
        public void f(s_2 manager, boolean waitingForRequirements) {
        }

        @Override
        public void g(s_2 manager, m0.b_2 requirements, int notMetRequirements) {
        }
    };

    @Override
    public void onDestroy() {
        downloadManager.k(foregroundUpdater);
    }

    /**
     * The intent is ignored; Media3's service acts on its action, such as adding or removing a
     * download.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (foregroundNotificationId != 0) {
            startForeground(foregroundNotificationId, m(downloadManager.e(), 0));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
