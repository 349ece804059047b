/*
 * Holds the process-wide download singletons and builds the paths and readers for each download's
 * folder. getDownloadManager builds s_2 once per application context and hands it, through d, a
 * listener that writes a StoreSession record for each download whose b is 3. The listener forwards
 * every other callback to u_2. folderOf, createCacheFactory and StoreSession all resolve the same
 * files/downloads/<id> layout, so a record the listener writes is later found by that id. The
 * static fields are read and written under the class lock through the synchronized getters.
 */
package storage;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.notification.NotificationHelper;
import app.playback.model.Caption;

import l0.c_2;
import l0.s_2;
import l0.u_2;

/** Where downloads are kept: a folder per download under the app's files. */
public final class StoreProvider {
    /**
     * Created lazily and replaced whenever getDownloadManager receives a different application
     * context.
     */
    private static s_2 downloadManager;
    /**
     * The application context the manager was built with. It is compared by identity to decide
     * whether to rebuild.
     */
    private static Context downloadContext;
    /**
     * Created on the first call and then shared for the life of the process. The context argument
     * is never used to build it.
     */
    private static NotificationHelper notificationHelper;

    private StoreProvider() {
    }

    /**
     * The application's download manager: it downloads into the download folders, and the record
     * of each completed download is stored (StoreSession.put) for the player to find.
     */
    public static synchronized s_2 getDownloadManager(Context context) {
        // Normalising to the application context keeps an Activity out of the static fields and
        // out of the listener, which captures app.
        Context app = context.getApplicationContext();
        // Rebuilds only when no manager exists or the application context object differs, so
        // repeated calls return the same manager.
        if (downloadManager == null || downloadContext != app) {
            downloadContext = app;
            // The root is files/downloads, the same parent that folderOf and StoreSession.recordOf
            // build each id's folder under.
            downloadManager = new s_2(app, new File(app.getFilesDir(), "downloads"), new U.m_2.b_2());
            downloadManager.d(new s_2.d_2() {
                @Override
                public void a(s_2 manager, c_2 download, Exception finalException) {
                    // Only when b equals 3 is the download's request a written as a record. Any
                    // other value leaves the records untouched.
                    if (download.b == 3) {
                        try {
                            get(app).put(download.a);
                        } catch (IOException e) {
                            // A failed write is only logged, so the listener never throws back
                            // into the manager.
                            Log.e("StoreProvider", "download record not stored", e);
                        }
                    }
                }

                @Override
                public void b(s_2 manager, c_2 download) {
                    // This callback and the ones below add nothing of their own. Each hands this
                    // listener and its arguments to a static method of u_2.
                    u_2.a(this, manager, download);
                }

                @Override
                public void c(s_2 manager) {
                    u_2.c(this, manager);
                }

                @Override
                public void d(s_2 manager, boolean waitingForRequirements) {
                    u_2.b(this, manager, waitingForRequirements);
                }

                @Override
                public void e(s_2 manager) {
                    u_2.d(this, manager);
                }

                @Override
                public void f(s_2 manager, boolean waitingForRequirements) {
                    u_2.f(this, manager, waitingForRequirements);
                }

                @Override
                public void g(s_2 manager, m0.b_2 requirements, int notMetRequirements) {
                    u_2.e(this, manager, requirements, notMetRequirements);
                }
            });
        }
        return downloadManager;
    }

    public static synchronized NotificationHelper getNotificationHelper(Context context) {
        // Lazy creation under the class lock means concurrent first calls still share one helper.
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper();
        }
        return notificationHelper;
    }

    /**
     * This is the same folder StoreSession.recordOf uses, so a download's files and its entry.json
     * sit side by side.
     */
    public static File folderOf(Context context, l0.w_2 request) {
        return new File(new File(context.getFilesDir(), "downloads"), request.id);
    }

    /** Reads the download's stored files. */
    public static V.c_2.c_3 createCacheFactory(Context context, l0.w_2 request) {
        // Points V.c_2.c_3 at this download's own folder, not at the shared downloads parent.
        return new V.c_2.c_3(folderOf(context, request));
    }

    /**
     * The downloaded captions listed in the metadata's "captions" (path, lang, label), as the
     * local path and the caption.
     */
    public static List<Pair> getCaptionFiles(l0.w_2 request) {
        List<Pair> files = new ArrayList<>();
        try {
            // The metadata is read as UTF-8 JSON. A missing captions key gives null, which the
            // loop condition treats as no captions.
            JSONArray captions = new JSONObject(new String(request.metadata, StandardCharsets.UTF_8))
                    .optJSONArray("captions");
            for (int i = 0; captions != null && i < captions.length(); i++) {
                JSONObject c = captions.getJSONObject(i);
                // Each entry must have path, lang and label. The path becomes both the pair's
                // first element and the Caption's first argument.
                String path = c.getString("path");
                files.add(Pair.create(path, new Caption(path, c.getString("lang"), c.getString("label"), false, null)));
            }
        } catch (Exception e) {
            // Any failure, such as null metadata, bad JSON or a missing field, returns the
            // captions gathered before the bad entry, which may be none.
            return files;
        }
        return files;
    }

    /** The stored download records (see StoreSession). */
    public static StoreSession get(Context context) {
        // Builds a new session on every call. It holds only the context and caches nothing, so
        // every find reads the file again.
        return new StoreSession(context);
    }
}
