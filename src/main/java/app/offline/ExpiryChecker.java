package app.offline;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import app.playback.util.PlayerUtils.SecurityLevel;
import download.DownloadEntry;

/** What a download recorded about its offline licence. */
public final class ExpiryChecker {
    /** The media the download holds. */
    public final MediaInfo mediaInfo;

    private ExpiryChecker(String mediaId) {
        this.mediaInfo = new MediaInfo(mediaId);
    }

    /** The record of a stored download, known by the id of the media it holds. */
    public static ExpiryChecker ofMedia(String mediaId) {
        return new ExpiryChecker(mediaId);
    }

    public static final class MediaInfo {
        public final String mediaId;

        MediaInfo(String mediaId) {
            this.mediaId = mediaId;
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
