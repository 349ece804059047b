/*
 * Persists one small JSON record per download and reads it back into a DownloadEntry. put and find
 * share recordOf, so find looks in exactly the file put wrote. Metadata passes through a UTF-8
 * string and the key set id through Base64, so the round trip keeps metadata intact only when it
 * is valid UTF-8. find turns a malformed record into an IOException and never returns partial
 * data.
 */
package storage;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import download.DownloadEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored downloads. Each download's record is "entry.json" in its folder
 * (StoreProvider.folderOf): {"id", "uri", "keySetId" (Base64, may be absent), "metadata"
 * (the app's metadata JSON as text)}. The download side writes it with put; the player reads it
 * with find.
 */
public final class StoreSession {
    private final Context context;

    StoreSession(Context context) {
        this.context = context;
    }

    /**
     * Resolves to files/downloads/<id>/entry.json, with the id used unchanged as the folder name.
     */
    private File recordOf(String id) {
        return new File(new File(new File(context.getFilesDir(), "downloads"), id), "entry.json");
    }

    /** The download with this id, or null when none is stored; an unreadable record throws. */
    public DownloadEntry find(String id) throws IOException {
        File file = recordOf(id);
        // A missing file is the only case that yields null. An existing but unreadable record
        // throws below.
        if (!file.exists()) return null;
        try {
            JSONObject o = new JSONObject(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8));
            // Null when the key is absent, which becomes a null key set id in the rebuilt l0.w_2.
            String keySetId = o.optString("keySetId", null);
            return new DownloadEntry(new l0.w_2(o.getString("id"), Uri.parse(o.getString("uri")),
                    keySetId == null ? null : Base64.decode(keySetId, Base64.NO_WRAP),
                    o.getString("metadata").getBytes(StandardCharsets.UTF_8)));
        } catch (JSONException | IllegalArgumentException e) {
            // Covers a missing id, uri or metadata key, malformed JSON, and bad Base64, for which
            // Base64.decode throws IllegalArgumentException.
            throw new IOException("Invalid download record " + id, e);
        }
    }

    /** Stores (or replaces) the record of a download. */
    public void put(l0.w_2 request) throws IOException {
        File file = recordOf(request.id);
        // Creates the id folder on the first write. If it cannot be made, opening the stream below
        // throws an IOException.
        file.getParentFile().mkdirs();
        // FileOutputStream truncates an existing file, which is how put replaces an earlier
        // record.
        try (FileOutputStream out = new FileOutputStream(file)) {
            JSONObject o = new JSONObject().put("id", request.id).put("uri", request.uri.toString())
                    .put("metadata", new String(request.metadata, StandardCharsets.UTF_8));
            // When there is no key set id the key is left out rather than written as null, which
            // is the absent case find maps back to null.
            if (request.keySetId != null) {
                o.put("keySetId", Base64.encodeToString(request.keySetId, Base64.NO_WRAP));
            }
            out.write(o.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
