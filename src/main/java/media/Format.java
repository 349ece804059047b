/*
 * Holds one representation's attributes as AdaptationSet reads them. When neither the
 * representation nor its set gives an attribute, numeric fields are -1 and text fields are null.
 */
package media;

/**
 * The format of one representation of a DASH manifest.
 */
public final class Format {
    public final String id;
    public final String mimeType;
    public final String codecs;
    public final int bitrate;
    public final int width;
    public final int height;
    /**
     * Frames per second, already divided out when the manifest gives a fraction.
     */
    public final float frameRate;
    public final String language;

    public Format(String id, String mimeType, String codecs, int bitrate, int width, int height,
            float frameRate, String language) {
        this.id = id;
        this.mimeType = mimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.language = language;
    }
}
