/*
 * Wraps a download's stored request to answer questions about its offline licence. It gives the
 * media id and title shown in notifications, checks whether licence time has run out, and reads
 * the security level and key recorded with the download. Both factories wrap a request record, and
 * the title is read once, at construction, from that record's JSON metadata.
 */
package app.offline;

import android.content.Context;
import android.util.Pair;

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
            // The metadata bytes are read as UTF-8 JSON. A missing "title" falls back to the id
            // through optString, and metadata that is not a JSON object falls back through the
            // catch.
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
     * Whether the offline licence has run out: the DRM has no licence time left on the download's
     * key set. A key set the DRM cannot restore throws.
     */
    public boolean isExpired(Context context) throws e0.n_2.a_2 {
        Pair remaining = e0.Y_2.p(null, new U.m_2.b_2().d("VdoDash"), new e0.v_2.a_2()).j(request.keySetId);
        // The pair's first element is cast to long, and zero or less counts as expired; for
        // example, 0 remaining gives true.
        return (long) remaining.first <= 0;
    }

    /** The security level recorded with the download ("securityLevel" of its metadata), or NOT_SET. */
    public static SecurityLevel levelOf(l0.w_2 request) {
        try {
            // The catch takes every Exception, so a missing key, unparsable metadata or a name
            // that is no SecurityLevel constant all end in NOT_SET.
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
