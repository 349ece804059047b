/*
 * An immutable handoff from a loader's onSuccess to the player; the variants array is kept as
 * passed, without a copy.
 */
package playback;

import model.MediaVariant;
import model.Token;

/**
 * What a player needs to start: the media id, its description and its variants.
 */
public class PlaybackRequest {
    public final String mediaId;
    public final Token token;
    public final MediaVariant[] variants;

    public PlaybackRequest(String mediaId, Token token, MediaVariant[] variants) {
        this.mediaId = mediaId;
        this.token = token;
        this.variants = variants;
    }
}
