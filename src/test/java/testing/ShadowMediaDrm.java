package testing;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device stand-in: the DRM module of a device (MediaDrm), which Robolectric does not have. It
 * knows only the Widevine scheme, answers the device's properties (an unknown one throws, as on
 * a device) and holds no stored licence keys. It lives in the tests because it needs Robolectric;
 * robolectric.properties registers it.
 */
@Implements(MediaDrm.class)
public class ShadowMediaDrm {
    private static final UUID WIDEVINE = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    private final Map<String, String> properties = new HashMap<>();
    private int sessions;

    @Implementation
    protected void __constructor__(UUID uuid) throws UnsupportedSchemeException {
        if (!WIDEVINE.equals(uuid)) {
            throw new UnsupportedSchemeException("unsupported scheme " + uuid);
        }
        properties.put(MediaDrm.PROPERTY_VENDOR, "Google");
        properties.put(MediaDrm.PROPERTY_VERSION, "16.0.0");
        properties.put(MediaDrm.PROPERTY_DESCRIPTION, "Widevine CDM");
        properties.put(MediaDrm.PROPERTY_ALGORITHMS, "AES/CBC/NoPadding,HmacSHA256");
        properties.put("systemId", "4464");
        properties.put("securityLevel", "L3");
        properties.put("hdcpLevel", "Disconnected");
        properties.put("maxHdcpLevel", "HDCP-1.4");
        properties.put("maxNumberOfSessions", "16");
        properties.put("oemCryptoApiVersion", "16");
    }

    @Implementation
    protected String getPropertyString(String name) {
        if (name.equals("numberOfOpenSessions")) {
            return String.valueOf(sessions);
        }
        String value = properties.get(name);
        if (value == null) {
            throw new IllegalArgumentException("unknown property " + name);
        }
        return value;
    }

    @Implementation
    protected void setPropertyString(String name, String value) {
        properties.put(name, value);
    }

    @Implementation
    protected byte[] getPropertyByteArray(String name) {
        if (!name.equals(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)) {
            throw new IllegalArgumentException("unknown property " + name);
        }
        return "stand-in device 0001".getBytes(StandardCharsets.UTF_8);
    }

    @Implementation
    protected byte[] openSession() {
        return new byte[] {(byte) ++sessions};
    }

    @Implementation
    protected void closeSession(byte[] sessionId) {
        sessions--;
    }

    @Implementation
    protected void close() {}

    @Implementation
    protected void release() {}

    @Implementation
    protected void restoreKeys(byte[] sessionId, byte[] keySetId) {
        throw new IllegalArgumentException("no stored keys for this key set");
    }
}
