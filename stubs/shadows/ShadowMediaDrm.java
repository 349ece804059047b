package shadows;

import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.SystemClock;
import android.util.Pair;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Device stand-in: the DRM module of a device (MediaDrm), which Robolectric does not have. It
 * knows only the Widevine scheme, answers the device's properties (an unknown one throws, as on
 * a device). Its key request carries the security level and the stream's init data; a licence of
 * an offline request is stored under a new key set id, which restoreKeys takes back. A Robolectric
 * shadow (Robolectric is provided at compile time); robolectric.properties registers it.
 */
@Implements(MediaDrm.class)
public class ShadowMediaDrm {
    private static final UUID WIDEVINE = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    /** The device's stored offline licences, by key set id, with the time they were stored. */
    private static final Map<String, Pair<byte[], Long>> STORED = new HashMap<>();
    /** The licence (with the time it came) that each session holds. */
    private final Map<Byte, Pair<byte[], Long>> held = new HashMap<>();
    private final Map<String, String> properties = new HashMap<>();
    private final Map<Byte, Boolean> offline = new HashMap<>();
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
        // Never refuses a session, though maxNumberOfSessions says 16; a device throws
        // ResourceBusyException past its limit.
        return new byte[] {(byte) ++sessions};
    }

    @Implementation
    protected void closeSession(byte[] sessionId) {
        sessions--;
    }

    /**
     * Empty here, so sessions stay counted and their licences held; a device's close frees them.
     */
    @Implementation
    protected void close() {}

    @Implementation
    protected void release() {}

    @Implementation
    protected MediaDrm.KeyRequest getKeyRequest(byte[] scope, byte[] init, String mimeType, int keyType,
            HashMap<String, String> optionalParameters) {
        offline.put(scope[0], keyType == MediaDrm.KEY_TYPE_OFFLINE);
        // Only mData is filled; the default URL and request type a device supplies stay unset.
        MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
        ReflectionHelpers.setField(request, "mData", ("{\"securityLevel\":\"" + properties.get("securityLevel")
                + "\",\"pssh\":\"" + Base64.getEncoder().encodeToString(init) + "\"}").getBytes(StandardCharsets.UTF_8));
        return request;
    }

    @Implementation
    protected byte[] provideKeyResponse(byte[] scope, byte[] response) throws DeniedByServerException {
        if (response == null || response.length == 0) {
            throw new DeniedByServerException("Failed to handle key response: empty licence");
        }
        held.put(scope[0], Pair.create(response, SystemClock.elapsedRealtime()));
        if (!Boolean.TRUE.equals(offline.get(scope[0]))) {
            return new byte[0];
        }
        byte[] keySetId = ("ks" + STORED.size()).getBytes(StandardCharsets.UTF_8);
        STORED.put(new String(keySetId, StandardCharsets.UTF_8), held.get(scope[0]));
        return keySetId;
    }

    @Implementation
    protected void restoreKeys(byte[] sessionId, byte[] keySetId) {
        Pair<byte[], Long> licence = STORED.get(new String(keySetId, StandardCharsets.UTF_8));
        if (licence == null) {
            throw new IllegalArgumentException("no stored keys for this key set");
        }
        held.put(sessionId[0], licence);
    }

    /**
     * The seconds left of the session's licence: a JSON licence's "license_duration_seconds" and
     * "playback_duration_seconds", less the time since the licence came on the Robolectric clock
     * (SystemClock), never below 0. A licence that names no duration (or 0, as in a Widevine
     * policy) has no limit, like the tests' plain licences: MAX_VALUE.
     */
    @Implementation
    protected HashMap<String, String> queryKeyStatus(byte[] sessionId) {
        Pair<byte[], Long> licence = held.get(sessionId[0]);
        JSONObject policy;
        try {
            policy = new JSONObject(new String(licence.first, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            policy = new JSONObject();
        }
        long elapsed = (SystemClock.elapsedRealtime() - licence.second) / 1000;
        // Only these two entries; a device's Widevine status also gives others, such as the
        // licence type and whether playback is allowed.
        HashMap<String, String> status = new HashMap<>();
        status.put("LicenseDurationRemaining", remaining(policy.optLong("license_duration_seconds"), elapsed));
        status.put("PlaybackDurationRemaining", remaining(policy.optLong("playback_duration_seconds"), elapsed));
        return status;
    }

    private static String remaining(long duration, long elapsed) {
        return String.valueOf(duration == 0 ? Long.MAX_VALUE : Math.max(0, duration - elapsed));
    }
}
