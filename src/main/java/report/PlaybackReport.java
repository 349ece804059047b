/*
 * Builds the report body from the playback info plus nested details and reason objects, each
 * turned into JSON by its own toJson.
 */
package report;

import org.json.JSONException;
import org.json.JSONObject;

/** The problem report posted to the player service; toString gives its JSON body. */
public class PlaybackReport {
    public final String playbackInfo;
    public final PlaybackDetails details;
    public final ReportReason reason;

    public PlaybackReport(String playbackInfo, PlaybackDetails details, ReportReason reason) {
        this.playbackInfo = playbackInfo;
        this.details = details;
        this.reason = reason;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("playbackInfo", playbackInfo)
                    .put("details", details.toJson()).put("reason", reason.toJson()).toString();
        } catch (JSONException e) {
            // JSONException is rethrown unchecked, so toString either returns the whole body or
            // throws. A null details or reason throws NullPointerException.
            throw new IllegalStateException(e);
        }
    }
}
