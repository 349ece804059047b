package l0;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.media3.exoplayer.scheduler.PlatformScheduler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import R.E_2;

/**
 * Stand-in for the Media3 engine's download service. On create it makes the notification channel,
 * takes the download manager from l() (once per application and service class) and, unless the
 * foreground notification id is 0, runs in the foreground with the notification from m(), renewed
 * on every download change. The stand-in's downloads have no requirements, so notMet is always 0.
 */
public abstract class x_2 extends Service {
    private static final Map<Class<?>, s_2> managers = new HashMap<>();

    private final int foregroundNotificationId;
    private final String channelId;
    private final int channelNameResourceId;
    private final int channelDescriptionResourceId;
    private s_2 downloadManager;

    private final s_2.d_2 foregroundUpdater = new s_2.d_2() {
        @Override
        public void a(s_2 manager, c_2 download, Exception finalException) {
            E_2.b(x_2.this, foregroundNotificationId, m(manager.e(), 0));
        }

        @Override
        public void b(s_2 manager, c_2 download) {
        }

        @Override
        public void c(s_2 manager) {
        }

        @Override
        public void d(s_2 manager, boolean downloadsPaused) {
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

    protected x_2(int foregroundNotificationId, long foregroundNotificationUpdateInterval, String channelId,
            int channelNameResourceId, int channelDescriptionResourceId) {
        this.foregroundNotificationId = foregroundNotificationId;
        this.channelId = channelId;
        this.channelNameResourceId = channelNameResourceId;
        this.channelDescriptionResourceId = channelDescriptionResourceId;
    }

    protected abstract s_2 l();

    protected abstract Notification m(List<c_2> downloads, int notMetRequirements);

    protected abstract PlatformScheduler p();

    @Override
    public void onCreate() {
        if (channelId != null) {
            E_2.a(this, channelId, channelNameResourceId, channelDescriptionResourceId, NotificationManager.IMPORTANCE_LOW);
        }
        synchronized (managers) {
            downloadManager = managers.get(getClass());
            if (downloadManager == null || downloadManager.context != getApplicationContext()) {
                downloadManager = l();
                managers.put(getClass(), downloadManager);
            }
        }
        PlatformScheduler scheduler = p();
        if (scheduler != null) {
            scheduler.cancel();
        }
        if (foregroundNotificationId != 0) {
            downloadManager.d(foregroundUpdater);
            startForeground(foregroundNotificationId, m(downloadManager.e(), 0));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        downloadManager.k(foregroundUpdater);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
