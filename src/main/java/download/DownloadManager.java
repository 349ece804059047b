package download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.offline.ExpiryChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers queries for the app's downloads from the download store (StoreProvider keeps a folder
 * per download, named by its id, under the app's files/downloads). Answers arrive on the main
 * thread.
 */
public final class DownloadManager {

    public interface Callback {
        void onResult(List<ExpiryChecker> downloads);
    }

    /** Which downloads to list; the store keeps one kind, so every query lists them all. */
    public static final class Query {
    }

    private static DownloadManager instance;
    private final File storeFolder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager(Context context) {
        storeFolder = new File(context.getFilesDir(), "downloads");
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null || !instance.storeFolder.equals(new File(context.getFilesDir(), "downloads"))) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The downloads in the store. */
    public void queryDownloads(Query query, Callback callback) {
        deliver(callback);
    }

    /** The downloads kept for offline playback: with one store, the same downloads. */
    public void queryOfflineDownloads(Query query, Callback callback) {
        deliver(callback);
    }

    private void deliver(Callback callback) {
        List<ExpiryChecker> downloads = new ArrayList<>();
        File[] folders = storeFolder.listFiles(File::isDirectory);
        for (int i = 0; folders != null && i < folders.length; i++) {
            downloads.add(ExpiryChecker.ofMedia(folders[i].getName()));
        }
        mainHandler.post(() -> callback.onResult(downloads));
    }
}
