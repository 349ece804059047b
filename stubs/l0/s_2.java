package l0;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Media3 engine's download manager: a download loads its manifest through the
 * upstream data source on its own thread and stores it in the download's folder (folder/id) under
 * the name the cache data source reads (V.c_2.fileFor); listeners hear each change on the main
 * thread, and that all downloads are done.
 */
public final class s_2 {
    private final Handler handler;
    private final File folder;
    private final U.g_2.a_2 upstream;
    private final List<d_2> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, c_2> downloads = new LinkedHashMap<>();

    public s_2(Context context, File folder, U.g_2.a_2 upstream) {
        // Main looper here; Media3's manager uses the creating thread's looper, falling back to
        // the main one.
        handler = new Handler(context.getMainLooper());
        this.folder = folder;
        this.upstream = upstream;
    }

    public void d(d_2 listener) {
        listeners.add(listener);
    }

    public void k(d_2 listener) {
        listeners.remove(listener);
    }

    /** The downloads not yet completed or failed, in the order they were added. */
    public List<c_2> e() {
        List<c_2> current = new ArrayList<>();
        for (c_2 d : downloads.values()) {
            if (d.b == 2) {
                current.add(d);
            }
        }
        return current;
    }

    /** Adds a download and starts it. */
    public void b(w_2 request) {
        // Starts at once with no queue, parallel limit or requirements, unlike Media3's manager.
        changed(new c_2(request, 2), null);
        new Thread(() -> {
            IOException error = null;
            try {
                // Only the manifest is fetched; Media3's DASH downloader also fetches its
                // segments.
                byte[] data = upstream.a().a(new U.o_2(request.uri, null));
                File file = V.c_2.fileFor(new File(folder, request.id), request.uri);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), data);
            } catch (IOException e) {
                error = e;
            }
            IOException failure = error;
            handler.post(() -> changed(new c_2(request, failure == null ? 3 : 4), failure));
        }, "download-" + request.id).start();
    }

    private void changed(c_2 download, Exception failure) {
        downloads.put(download.a.id, download);
        for (d_2 l : listeners) {
            l.a(this, download, failure);
        }
        for (c_2 d : downloads.values()) {
            if (d.b == 2) {
                return;
            }
        }
        for (d_2 l : listeners) {
            l.c(this);
        }
    }

    /**
     * Listener: a a download changed (with its failure), b one was removed, c all are done, d and f
     * waiting for requirements changed, e the manager is ready, g the requirements changed.
     */
    public interface d_2 {
        void a(s_2 manager, c_2 download, Exception finalException);

        void b(s_2 manager, c_2 download);

        void c(s_2 manager);

        void d(s_2 manager, boolean waitingForRequirements);

        void e(s_2 manager);

        void f(s_2 manager, boolean waitingForRequirements);

        void g(s_2 manager, m0.b_2 requirements, int notMetRequirements);
    }
}
