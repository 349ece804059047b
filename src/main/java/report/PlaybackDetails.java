/*
 * Carries the OTP and playback info for a report. toJson nests them under the report's details
 * key, and org.json leaves out any field that is null.
 */
package report;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackDetails {
    public final String otp;
    public final String playbackInfo;

    public PlaybackDetails(String otp, String playbackInfo) {
        this.otp = otp;
        this.playbackInfo = playbackInfo;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("otp", otp).put("playbackInfo", playbackInfo);
    }
}
