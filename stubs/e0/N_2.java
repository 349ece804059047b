package e0;

import android.media.MediaDrm;

import java.util.UUID;

/** Stand-in for the Media3 engine's DRM on the device's android.media.MediaDrm. */
public class N_2 implements F_2 {
    /** Opens the device DRM, or the placeholder when the device has none for the scheme. */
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
}
