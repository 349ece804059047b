package j0;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Media3 engine's decoder selector; lists the device's decoders from MediaCodecList. */
public interface y_2 {
    y_2 a = (mimeType, secure, tunneling) -> {
        List<o_2> decoders = new ArrayList<>();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(type);
                    boolean tunnels = caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_TunneledPlayback);
                    boolean secures = caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback);
                    // Decoders that require secure or tunneled playback stay listed when it isn't
                    // asked for; Media3's selector drops them.
                    if ((!tunneling || tunnels) && (!secure || secures)) {
                        decoders.add(new o_2(caps, type));
                    }
                }
            }
        }
        return decoders;
    };

    List<o_2> a(String mimeType, boolean secure, boolean tunneling);
}
