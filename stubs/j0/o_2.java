package j0;

import android.media.MediaCodecInfo;

import O.v_2;

/** Stand-in for the Media3 engine's decoder info; hands on to android.media.MediaCodecInfo. */
public class o_2 {
    private final MediaCodecInfo.CodecCapabilities capabilities;
    private final String mimeType;

    public o_2(MediaCodecInfo.CodecCapabilities capabilities, String mimeType) {
        this.capabilities = capabilities;
        this.mimeType = mimeType;
    }

    /** Whether this decoder takes the format's mime type. */
    public boolean n(v_2 format) {
        // Only the mime type is compared; Media3 also checks the codec profile and level.
        return mimeType.equalsIgnoreCase(format.m);
    }

    /** Whether this decoder plays video of that size at that frame rate. */
    public boolean v(int width, int height, float frameRate) {
        MediaCodecInfo.VideoCapabilities video = capabilities.getVideoCapabilities();
        if (video == null) {
            return false;
        }
        return frameRate > 0 ? video.areSizeAndRateSupported(width, height, frameRate)
                : video.isSizeSupported(width, height);
    }
}
