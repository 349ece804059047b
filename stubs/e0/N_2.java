package e0;

import android.media.MediaDrm;
import android.util.Pair;

import java.util.Map;
import java.util.UUID;

/** Stand-in for the Media3 engine's framework DRM: hands on to the device's android.media.MediaDrm. */
public final class N_2 implements F_2 {
    /** The default provider: the framework DRM, or the dummy one when the device has none. */
    public static final F_2.c_2 d = uuid -> {
        try {
            return C(uuid);
        } catch (Z_2 e) {
            return new C_2();
        }
    };

    final MediaDrm drm;

    private N_2(MediaDrm drm) {
        this.drm = drm;
    }

    public static N_2 C(UUID uuid) throws Z_2 {
        try {
            return new N_2(new MediaDrm(uuid));
        } catch (Exception e) {
            throw new Z_2(e);
        }
    }

    public void D(String key, String value) {
        drm.setPropertyString(key, value);
    }

    @Override
    public byte[] a() throws Exception {
        return drm.openSession();
    }

    @Override
    public byte[] b(byte[] sessionId, byte[] initData) throws Exception {
        // Always asks for streaming keys of video/mp4 with no parameters; Media3's framework DRM
        // takes these from its caller.
        return drm.getKeyRequest(sessionId, initData, "video/mp4", MediaDrm.KEY_TYPE_STREAMING, null).getData();
    }

    @Override
    public byte[] c(byte[] sessionId, byte[] response) throws Exception {
        return drm.provideKeyResponse(sessionId, response);
    }

    @Override
    public void e(byte[] sessionId, byte[] keySetId) {
        drm.restoreKeys(sessionId, keySetId);
    }

    @Override
    public Pair<Long, Long> g(byte[] sessionId) {
        Map<String, String> status = drm.queryKeyStatus(sessionId);
        // A missing or non-numeric entry throws NumberFormatException here; Media3's WidevineUtil
        // gives C.TIME_UNSET for it.
        return Pair.create(Long.parseLong(status.get("LicenseDurationRemaining")),
                Long.parseLong(status.get("PlaybackDurationRemaining")));
    }

    @Override
    public void f(byte[] sessionId) {
        drm.closeSession(sessionId);
    }
}
