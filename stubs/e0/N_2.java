package e0;

import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.util.Base64;
import android.util.Pair;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Media3 engine's framework DRM together with the device's Widevine CDM, which
 * is a device: its key request carries the security level and the stream's init data, and the
 * key set id it returns carries the licence that restores the keys.
 */
public final class N_2 implements F_2 {
    /** The default provider: the framework DRM, or the dummy one for an unsupported scheme. */
    public static final F_2.c_2 d = uuid -> {
        try {
            return C(uuid);
        } catch (Z_2 e) {
            return new C_2();
        }
    };

    private final Map<String, String> properties = new HashMap<>();
    private final Map<String, byte[]> keys = new HashMap<>();

    private N_2() {
        properties.put("securityLevel", "L1");
    }

    public static N_2 C(UUID uuid) throws Z_2 {
        if (!O.i_2.d.equals(uuid)) {
            throw new Z_2(1);
        }
        return new N_2();
    }

    public void D(String key, String value) {
        properties.put(key, value);
    }

    private static String id(byte[] sessionId) {
        return Base64.encodeToString(sessionId, Base64.NO_WRAP);
    }

    @Override
    public byte[] a() {
        byte[] sessionId = new byte[16];
        new SecureRandom().nextBytes(sessionId);
        keys.put(id(sessionId), null);
        return sessionId;
    }

    @Override
    public byte[] b(byte[] sessionId, byte[] initData) {
        String request = "{\"securityLevel\":\"" + properties.get("securityLevel") + "\",\"pssh\":\""
                + Base64.encodeToString(initData, Base64.NO_WRAP) + "\"}";
        return request.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public byte[] c(byte[] sessionId, byte[] response) throws DeniedByServerException {
        if (response == null || response.length == 0) {
            throw new DeniedByServerException("Failed to handle key response: empty licence");
        }
        keys.put(id(sessionId), response);
        return response.clone();
    }

    @Override
    public void e(byte[] sessionId, byte[] keySetId) {
        if (keySetId == null || keySetId.length == 0) {
            throw new MediaDrm.MediaDrmStateException(0, "Failed to restore keys: no key set");
        }
        keys.put(id(sessionId), keySetId);
    }

    @Override
    public Pair<Long, Long> g(byte[] sessionId) {
        // The licences here carry no time limit.
        long remaining = keys.get(id(sessionId)) != null ? Long.MAX_VALUE : 0;
        return Pair.create(remaining, remaining);
    }

    @Override
    public void f(byte[] sessionId) {
        keys.remove(id(sessionId));
    }
}
