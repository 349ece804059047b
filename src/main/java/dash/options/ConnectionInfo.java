/*
 * Reads the offline media records kept in a private preferences file and logs the exceptions
 * passed to report. Every getter goes through field, which looks up the media's JSON record by id
 * and takes one key from it, so callers need only the media id. An instance holds nothing but the
 * preferences handle, so getInstance and from may be called as often as needed.
 */
package dash.options;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.drm.PlaybackUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The process's connection details and error reports, and the offline media saved by earlier
 * versions: one record a media id in the "vdo_offline_media" preferences, {"keySetId" (Base64),
 * "manifest" (the local manifest path), "spec" (the metadata JSON), "annotationCode"}.
 */
public final class ConnectionInfo {
    private final SharedPreferences media;

    private ConnectionInfo(Context context) {
        media = context.getSharedPreferences("vdo_offline_media", Context.MODE_PRIVATE);
    }

    public static ConnectionInfo getInstance(Context context) {
        // Each call builds a new object on the application context, so no activity is kept alive
        // by it.
        return new ConnectionInfo(context.getApplicationContext());
    }

    public static ConnectionInfo from(Context context) {
        return getInstance(context);
    }

    /** Reports an exception; the log only. */
    public void report(Exception e, String tag, boolean handled) {
        // A null tag falls back to "ConnectionInfo", and the whole stack trace goes out as one
        // message.
        PlaybackUtils.logMessage(tag != null ? tag : "ConnectionInfo", Log.getStackTraceString(e));
    }

    /** A field of a saved media's record; null when the media or the field is missing. */
    private String field(String mediaId, String key) throws JSONException {
        String record = media.getString(mediaId, null);
        // new JSONObject throws JSONException when the stored text is not a JSON object, and every
        // getter passes that exception on.
        return record == null ? null : new JSONObject(record).optString(key, null);
    }

    public String getKeySetId(String mediaId) throws JSONException {
        return field(mediaId, "keySetId");
    }

    /** The local manifest path ("ext_manf" of the offline key). */
    public String getManufacturer(String mediaId) throws JSONException {
        return field(mediaId, "manifest");
    }

    public String getSpec(String mediaId) throws JSONException {
        return field(mediaId, "spec");
    }

    public String getAnnotationCode(String mediaId) throws JSONException {
        return field(mediaId, "annotationCode");
    }

    public Set<String> getKnownMediaIds() {
        // Returns a copy of the keys, so callers may change the set without touching the
        // preferences.
        return new HashSet<>(media.getAll().keySet());
    }
}
