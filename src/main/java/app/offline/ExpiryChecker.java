package app.offline;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import app.playback.util.PlayerUtils.SecurityLevel;
import download.DownloadEntry;

/** What a download recorded about its offline licence. */
public final class ExpiryChecker {
    /** The media the download holds. */
    public final MediaInfo mediaInfo;
    private final l0.w_2 request;

    private ExpiryChecker(String mediaId, l0.w_2 request) {
        this.mediaInfo = new MediaInfo(mediaId, titleOf(mediaId, request));
        this.request = request;
    }

    /** "title" of the download's metadata, else the media id. */
    private static String titleOf(String mediaId, l0.w_2 request) {
        try {
            return new JSONObject(new String(request.metadata, StandardCharsets.UTF_8)).optString("title", mediaId);
        } catch (Exception e) {
            return mediaId;
        }
    }

    public static ExpiryChecker fromDownload(l0.c_2 download) {
        return new ExpiryChecker(download.a.id, download.a);
    }

    /** The record of a stored download, known by the id of the media it holds. */
    public static ExpiryChecker ofMedia(String mediaId) {
        return new ExpiryChecker(mediaId, null);
    }

    public static ExpiryChecker of(DownloadEntry entry) {
        return new ExpiryChecker(entry.record.id, entry.record);
    }

    /**
     * Whether the offline licence has run out: "expiresAt" of the download's metadata, in ms since
     * the epoch, has passed. A download that recorded no end does not expire here (its keys still
     * expire in the DRM).
     */
    public boolean isExpired(Context context) throws JSONException {
        long expiresAt = new JSONObject(new String(request.metadata, StandardCharsets.UTF_8))
                .optLong("expiresAt", 0);
        return expiresAt > 0 && System.currentTimeMillis() >= expiresAt;
    }

    public static final class MediaInfo {
        public final String mediaId;
        public final String title;

        MediaInfo(String mediaId, String title) {
            this.mediaId = mediaId;
            this.title = title;
        }
    }

    /** The security level recorded with the download ("securityLevel" of its metadata), or NOT_SET. */
    public static SecurityLevel levelOf(l0.w_2 request) {
        try {
            return SecurityLevel.valueOf(new JSONObject(new String(request.metadata, StandardCharsets.UTF_8))
                    .getString("securityLevel"));
        } catch (Exception e) {
            return SecurityLevel.NOT_SET;
        }
    }

    /** The download's id. */
    public static String keyOf(DownloadEntry entry) {
        return entry.record.id;
    }
}
