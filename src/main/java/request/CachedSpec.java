/*
 * An immutable snapshot filled once in the constructor. tracks is kept as passed, so the snapshot
 * shares that array with whoever built it.
 */
package request;

import model.MediaVariant;

/**
 * What the facade keeps of a playback when it is packed, to start the next session where this one
 * stopped: the request, position (ms), caption language, tracks, speed and autoplay.
 */
public class CachedSpec {
    public final MediaRequest request;
    /** position in ms */
    public final long position;
    public final String captionLanguage;
    public final MediaVariant[] tracks;
    /**
     * speed and autoPlay are stored as given; nothing here checks their range.
     */
    public final float speed;
    public final boolean autoPlay;

    public CachedSpec(MediaRequest request, long position, String captionLanguage, MediaVariant[] tracks,
            float speed, boolean autoPlay) {
        this.request = request;
        this.position = position;
        this.captionLanguage = captionLanguage;
        this.tracks = tracks;
        this.speed = speed;
        this.autoPlay = autoPlay;
    }
}
