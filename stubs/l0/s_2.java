package l0;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Media3 engine's download manager. Downloads are kept in a SQLite index
 * (dir/index.db, table downloads: id, uri, state, key_set_id, data); each request's uri is fetched into
 * dir/<id> on a worker thread, and listeners hear of every state change on the main thread.
 */
public final class s_2 {

    /** Stand-in for the download manager's listener; u_2 holds its default bodies. */
    public interface d_2 {
        void a(s_2 downloadManager, c_2 download, Exception finalException);

        void b(s_2 downloadManager, c_2 download);

        void c(s_2 downloadManager);

        void d(s_2 downloadManager, boolean downloadsPaused);

        void e(s_2 downloadManager);

        void f(s_2 downloadManager, boolean waitingForRequirements);

        void g(s_2 downloadManager, m0.b_2 requirements, int notMetRequirements);
    }

    public final Context context;
    private final File dir;
    private final SQLiteDatabase index;
    private final Map<String, c_2> downloads = new LinkedHashMap<>();
    private final List<d_2> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public s_2(Context context, File dir) {
        this.context = context.getApplicationContext();
        this.dir = dir;
        dir.mkdirs();
        index = SQLiteDatabase.openOrCreateDatabase(new File(dir, "index.db"), null);
        index.execSQL("CREATE TABLE IF NOT EXISTS downloads (id TEXT PRIMARY KEY, uri TEXT, state INTEGER, key_set_id BLOB, data BLOB)");
        try (Cursor c = index.rawQuery("SELECT id, uri, state, key_set_id, data FROM downloads", null)) {
            while (c.moveToNext()) {
                w_2 request = new w_2(c.getString(0), Uri.parse(c.getString(1)), c.getBlob(3), c.getBlob(4));
                downloads.put(request.a, new c_2(request, c.getInt(2)));
            }
        }
    }

    public void d(d_2 listener) {
        listeners.add(listener);
    }

    public void k(d_2 listener) {
        listeners.remove(listener);
    }

    /** The downloads not yet completed or failed, in the order they were added. */
    public synchronized List<c_2> e() {
        List<c_2> current = new ArrayList<>();
        for (c_2 download : downloads.values()) {
            if (download.b != 3 && download.b != 4) {
                current.add(download);
            }
        }
        return current;
    }

    /** The stored download with this id, or null (the offline entries the session store reads). */
    public synchronized c_2 h(String id) {
        return downloads.get(id);
    }

    /** Adds a download: queued, then fetched on the worker thread. */
    public void a(w_2 request) {
        update(request, 0, null);
        worker.execute(() -> {
            update(request, 2, null);
            File file = new File(dir, request.a);
            try (InputStream in = new URL(request.b.toString()).openStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                file.delete();
                update(request, 4, e);
                return;
            }
            update(request, 3, null);
        });
    }

    private void update(w_2 request, int state, Exception finalException) {
        c_2 download = new c_2(request, state);
        synchronized (this) {
            downloads.put(request.a, download);
            ContentValues values = new ContentValues();
            values.put("id", request.a);
            values.put("uri", request.b.toString());
            values.put("state", state);
            values.put("key_set_id", request.e);
            values.put("data", request.g);
            index.insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        mainHandler.post(() -> {
            for (d_2 listener : listeners) {
                listener.a(this, download, finalException);
            }
        });
    }
}
