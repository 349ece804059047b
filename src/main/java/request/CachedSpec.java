package request;

import model.MediaVariant;

/**
 * What the facade keeps of a playback when it is packed, to start the next session where this one
 * stopped: the request, position (ms), caption language, tracks, speed and autoplay. The fields
 * carry the names the session preparer reads them by.
 */
public class CachedSpec {
    public final MediaRequest request;
    /** position in ms */
    public final long trackIndex;
    /** caption language */
    public final String manifest;
    /** selected tracks */
    public final MediaVariant[] variants;
    /** playback speed */
    public final float brightness;
    /** autoplay */
    public final boolean keepAspectRatio;

    public CachedSpec(MediaRequest request, long position, String captionLanguage, MediaVariant[] tracks,
            float speed, boolean autoPlay) {
        this.request = request;
        this.trackIndex = position;
        this.manifest = captionLanguage;
        this.variants = tracks;
        this.brightness = speed;
        this.keepAspectRatio = autoPlay;
    }
}
