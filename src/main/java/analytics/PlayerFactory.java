/*
 * Builds the analytics session for one playback. createSession checks the video id, creates an
 * empty PlayerListener and records one "session" event whose value is a JSON object. getClientInfo
 * gives the user-agent text that callers pass back in as clientInfo.
 */
package analytics;

import android.content.Context;

import app.drm.PlaybackUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Opens the analytics session of a playback. Its events stay in the session; nothing is sent. */
public final class PlayerFactory {
    private PlayerFactory() {
    }

    /** The app, its version and the device, in the user agent's form. */
    public static String getClientInfo(Context context) {
        return PlaybackUtils.buildUserAgent(context, null);
    }

    /**
     * A session for one video; its first event records the video, the player, the client and
     * whether the request carried a token (the token itself is not kept).
     */
    public static PlayerListener createSession(Context context, String videoId, String playbackInfo,
            String token, boolean authorized, String clientInfo, String playerId)
            throws PlayerListener.SessionException {
        // A null or empty video id fails before any session is created, so a caller never gets a
        // session without one.
        if (videoId == null || videoId.isEmpty()) {
            throw new PlayerListener.SessionException("no video id");
        }
        PlayerListener session = new PlayerListener();
        try {
            // A null playerId or clientInfo leaves that key out, because JSONObject.put with a
            // null value removes the key instead of storing it.
            session.logEvent("session", new JSONObject().put("videoId", videoId)
                    .put("playerId", playerId).put("client", clientInfo)
                    .put("authorized", authorized).toString());
        } catch (JSONException e) {
            // A JSON failure comes out as the checked SessionException carrying the JSON message,
            // so callers deal with a single exception type.
            throw new PlayerListener.SessionException(e.getMessage());
        }
        return session;
    }
}
