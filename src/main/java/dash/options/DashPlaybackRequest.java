package dash.options;

import model.MediaVariant;
import model.Token;

import java.util.List;

import playback.PlaybackRequest;

/**
 * The first three constructor arguments go to PlaybackRequest. The rest are kept as given.
 */
public final class DashPlaybackRequest extends PlaybackRequest {
    public final String sessionId;
    public final String appId;
    public final String drmScheme;
    public final String authToken;
    public final String requestBody;
    public final List audioTracks;
    public final List subtitleTracks;
    public final String playbackPolicy;
    public final String errorMessage;

    public DashPlaybackRequest(
            String mediaId, Token token, MediaVariant[] variants,
            String sessionId, String appId, String drmScheme,
            String authToken, String requestBody, List audioTracks,
            List subtitleTracks, String playbackPolicy) {

        super(mediaId, token, variants);
        this.sessionId = sessionId;
        this.appId = appId;
        this.drmScheme = drmScheme;
        this.authToken = authToken;
        this.requestBody = requestBody;
        // Lists are stored by reference, so later changes by the caller show through here.
        this.audioTracks = audioTracks;
        this.subtitleTracks = subtitleTracks;
        this.playbackPolicy = playbackPolicy;
        // Always empty for requests built by this constructor.
        errorMessage = "";
    }
}
