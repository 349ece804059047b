/*
 * Describes one selectable track and passes between components as a Parcelable. Equality over all
 * eleven fields lets the controls match a newly built variant against the selected one. hashCode
 * uses the same fields, so the two agree in hash-based collections. The parcel form writes and
 * reads the fields in one fixed order.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One audio, video or text track the player offers. id packs its (period, group, track) indices
 * (PlaybackUtils.packIndices); type is 1 audio, 2 video, 3 text.
 */
public class MediaVariant implements Parcelable {
    /** The caption selection that turns captions off. */
    public static final MediaVariant NONE = new MediaVariant(-1, 3, null, null, 0, 0, 0, 0, null, -1, -1);
    /** NONE under the name the controls' caption menu uses. */
    public static final MediaVariant CAPTIONS_OFF = NONE;
    /** The automatic choice of a quality menu. */
    public static final MediaVariant AUTO = new MediaVariant(-1, 2, null, null, 0, 0, 0, 0, null, -1, -1);

    /**
     * NONE and AUTO both have id -1 and differ only in type (3 and 2), so equals tells them apart.
     */
    public final int id;
    public final int type;
    public final String mimeType;
    public final String codecs;
    public final int bitrate;
    public final int width;
    public final int height;
    public final float frameRate;
    public final String label;
    /**
     * Both indices are -1 in NONE and AUTO, which point at no group or track.
     */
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

    /** The same track however often the player builds it; the controls find the selected one so. */
    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) returns false without a separate check.
        if (!(o instanceof MediaVariant)) {
            return false;
        }
        MediaVariant v = (MediaVariant) o;
        return id == v.id && type == v.type && Objects.equals(mimeType, v.mimeType) && Objects.equals(codecs, v.codecs)
                && bitrate == v.bitrate && width == v.width && height == v.height && frameRate == v.frameRate
                && Objects.equals(label, v.label) && groupIndex == v.groupIndex && trackIndex == v.trackIndex;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal variants always give equal
        // hashes.
        return Objects.hash(id, type, mimeType, codecs, bitrate, width, height, frameRate, label, groupIndex, trackIndex);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here must match the read order in CREATOR field for field; otherwise
        // every later field is read into the wrong slot.
        out.writeInt(id);
        out.writeInt(type);
        out.writeString(mimeType);
        out.writeString(codecs);
        out.writeInt(bitrate);
        out.writeInt(width);
        out.writeInt(height);
        out.writeFloat(frameRate);
        out.writeString(label);
        out.writeInt(groupIndex);
        out.writeInt(trackIndex);
    }

    public static final Creator<MediaVariant> CREATOR = new Creator<MediaVariant>() {
        @Override
        public MediaVariant createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the reads follow the constructor's
            // parameter order, which is also the write order.
            return new MediaVariant(in.readInt(), in.readInt(), in.readString(), in.readString(),
                    in.readInt(), in.readInt(), in.readInt(), in.readFloat(), in.readString(),
                    in.readInt(), in.readInt());
        }

        @Override
        public MediaVariant[] newArray(int size) {
            return new MediaVariant[size];
        }
    };
}
