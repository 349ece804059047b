package O;

import java.util.UUID;

/** Stand-in for the Media3 engine's constants: the Widevine DRM scheme id. */
public final class i_2 {
    public static final UUID d = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private i_2() {}
}
