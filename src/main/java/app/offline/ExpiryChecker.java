package app.offline;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import app.playback.util.PlayerUtils.SecurityLevel;
import download.DownloadEntry;

/** What a download recorded about its offline licence. */
public final class ExpiryChecker {
    private final l0.w_2 request;
    /** The media the download holds. */
    public final MediaInfo mediaInfo;

    private ExpiryChecker(l0.w_2 request) {
        this.request = request;
        this.mediaInfo = new MediaInfo(request.id, titleOf(request));
    }

    /** "title" of the download's metadata, else the media id. */
    private static String titleOf(l0.w_2 request) {
        try {
            return new JSONObject(new String(request.metadata, StandardCharsets.UTF_8)).optString("title", request.id);
        } catch (JSONException e) {
            return request.id;
        }
    }

    public static final class MediaInfo {
        public final String mediaId;
        public final String title;

        MediaInfo(String mediaId, String title) {
            this.mediaId = mediaId;
            this.title = title;
        }
    }

    public static ExpiryChecker fromDownload(l0.c_2 download) {
        return new ExpiryChecker(download.a);
    }

    public static ExpiryChecker of(DownloadEntry entry) {
        return new ExpiryChecker(entry.record);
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
