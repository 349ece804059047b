package app.offline;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import l0.c_2;

/** A stored download as the library shows it: its media info and its state. */
public final class ExpiryChecker {

    /** The media id (the download id) and the title from the download's JSON data. */
    public static final class MediaInfo {
        public final String mediaId;
        public final String title;

        MediaInfo(String mediaId, String title) {
            this.mediaId = mediaId;
            this.title = title;
        }
    }

    public final MediaInfo mediaInfo;
    public final int status;

    private ExpiryChecker(MediaInfo mediaInfo, int status) {
        this.mediaInfo = mediaInfo;
        this.status = status;
    }

    /** Data that is not JSON, or has no title, gives the media id as title. */
    public static ExpiryChecker fromDownload(c_2 download) {
        String id = download.a.a;
        String title = id;
        if (download.a.g != null) {
            try {
                title = new JSONObject(new String(download.a.g, StandardCharsets.UTF_8)).optString("title", id);
            } catch (JSONException e) {
                // not JSON: the id stays the title
            }
        }
        return new ExpiryChecker(new MediaInfo(id, title), download.b);
    }
}
