package storage;

import android.content.Context;
import android.util.Pair;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.playback.model.Caption;

/** Where downloads are kept: a folder per download under the app's files. */
public final class StoreProvider {
    private StoreProvider() {
    }

    public static File folderOf(Context context, l0.w_2 request) {
        return new File(new File(context.getFilesDir(), "downloads"), request.id);
    }

    /** Reads the download's stored files. */
    public static V.c_2.c_3 createCacheFactory(Context context, l0.w_2 request) {
        return new V.c_2.c_3(folderOf(context, request));
    }

    /**
     * The downloaded captions listed in the metadata's "captions" (path, lang, label), as the
     * local path and the caption.
     */
    public static List<Pair> getCaptionFiles(l0.w_2 request) {
        List<Pair> files = new ArrayList<>();
        try {
            JSONArray captions = new JSONObject(new String(request.metadata, StandardCharsets.UTF_8))
                    .optJSONArray("captions");
            for (int i = 0; captions != null && i < captions.length(); i++) {
                JSONObject c = captions.getJSONObject(i);
                String path = c.getString("path");
                files.add(Pair.create(path, new Caption(path, c.getString("lang"), c.getString("label"), false, null)));
            }
        } catch (Exception e) {
            return files;
        }
        return files;
    }

    /** The stored download records (see StoreSession). */
    public static StoreSession get(Context context) {
        return new StoreSession(context);
    }
}
