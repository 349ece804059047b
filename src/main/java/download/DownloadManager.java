/*
 * Builds the list of downloads by walking the subfolders of files/downloads. It asks the
 * StoreSession for the record named after each folder and wraps each record found in
 * ExpiryChecker. Both query methods ignore their Query and share deliver, which reads the files
 * and the store on the calling thread and only posts the finished list to the main looper.
 */
package download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.offline.ExpiryChecker;
import storage.StoreProvider;
import storage.StoreSession;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers queries for the app's downloads from the download store (StoreSession: a record per
 * download in its folder under the app's files/downloads). Answers arrive on the main thread.
 */
public final class DownloadManager {

    public interface Callback {
        void onResult(List<ExpiryChecker> downloads);
    }

    /** Which downloads to list; the store keeps one kind, so every query lists them all. */
    public static final class Query {
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager(Context context) {
        this.context = context;
    }

    public static DownloadManager getInstance(Context context) {
        return new DownloadManager(context.getApplicationContext());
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
        StoreSession store = StoreProvider.get(context);
        // listFiles gives null when the folder is missing or unreadable; the loop condition then
        // ends with an empty list.
        File[] folders = new File(context.getFilesDir(), "downloads").listFiles(File::isDirectory);
        for (int i = 0; folders != null && i < folders.length; i++) {
            try {
                DownloadEntry entry = store.find(folders[i].getName());
                // A folder that has no record in the store is left out, not reported.
                if (entry != null) downloads.add(ExpiryChecker.of(entry));
            } catch (IOException e) {
                // An unreadable record is not a download the controls can offer to clear.
            }
        }
        // The callback runs on the main thread even when the list is empty, and it receives this
        // same list object.
        mainHandler.post(() -> callback.onResult(downloads));
    }
}
