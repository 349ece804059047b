/*
 * Immutable result of a successful DASH options load, adding manifest, poster, license auth token,
 * request body, captions, chapters and policy to the base request's id, token and variants.
 */
package dash.options;

import model.MediaVariant;
import model.Token;

import java.util.List;

import playback.PlaybackRequest;

public final class DashPlaybackRequest extends PlaybackRequest {
    public final String metadata;
    public final String manifestUrl;
    public final String posterUrl;
    public final String authToken;
    public final String requestBody;
    /**
     * Stores the lists it is given by reference, so later changes to them show here.
     */
    public final List captions;
    public final List chapters;
    public final String playbackPolicy;
    /**
     * Always empty for requests built by this constructor.
     */
    public final String errorMessage;

    public DashPlaybackRequest(
            String mediaId, Token token, MediaVariant[] variants,
            String metadata, String manifestUrl, String posterUrl,
            String authToken, String requestBody, List captions,
            List chapters, String playbackPolicy) {

        super(mediaId, token, variants);
        this.metadata = metadata;
        this.manifestUrl = manifestUrl;
        this.posterUrl = posterUrl;
        this.authToken = authToken;
        this.requestBody = requestBody;
        this.captions = captions;
        this.chapters = chapters;
        this.playbackPolicy = playbackPolicy;
        errorMessage = "";
    }
}
