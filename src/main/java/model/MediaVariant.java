package model;

/**
 * One audio, video or text track the player offers. id packs its (period, group, track) indices
 * (PlaybackUtils.packIndices); type is 1 audio, 2 video, 3 text.
 */
public class MediaVariant {
    /** The caption selection that turns captions off. */
    public static final MediaVariant NONE = new MediaVariant(-1, 3, null, null, 0, 0, 0, 0, null, -1, -1);

    public final int id;
    public final int type;
    public final String mimeType;
    public final String codecs;
    public final int bitrate;
    public final int width;
    public final int height;
    public final float frameRate;
    public final String label;
    public final int groupIndex;
    public final int trackIndex;

    public MediaVariant(int id, int type, String mimeType, String codecs, int bitrate, int width,
            int height, float frameRate, String label, int groupIndex, int trackIndex) {
        this.id = id;
        this.type = type;
        this.mimeType = mimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.label = label;
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
    }
}
