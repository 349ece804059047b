package e0;

import android.util.Pair;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Media3 engine's default DRM session manager: opens a session on the DRM that
 * its provider gives, then restores the keys of the key set id set by F, or sends the key request
 * through the callback and hands the response to the DRM. A failed request is repeated while the
 * retry policy gives a delay.
 */
public final class h_2 implements x_2 {
    private static final long NO_RETRY = -9223372036854775807L;
    private final UUID uuid;
    private final F_2.c_2 provider;
    private final d_2 policy;
    private final T_2 callback;
    private byte[] keySetId;

    private h_2(b_2 b, T_2 callback) {
        uuid = b.uuid;
        provider = b.provider;
        policy = b.policy;
        this.callback = callback;
    }

    /** Mode 0 plays with the keys of keySetId, sending no request. */
    public void F(int mode, byte[] keySetId) {
        this.keySetId = keySetId;
    }

    @Override
    public void a(byte[] initData) throws n_2.a_2 {
        F_2 drm = provider.a(uuid);
        try {
            byte[] sessionId = drm.a();
            if (keySetId != null) {
                drm.e(sessionId, keySetId);
            } else {
                drm.c(sessionId, request(drm.b(sessionId, initData)));
            }
        } catch (Exception e) {
            throw new n_2.a_2(e);
        }
    }

    /** Remaining licence and playback seconds of the keys of keySetId. */
    Pair<Long, Long> remaining() throws n_2.a_2 {
        F_2 drm = provider.a(uuid);
        try {
            byte[] sessionId = drm.a();
            drm.e(sessionId, keySetId);
            Pair<Long, Long> result = drm.g(sessionId);
            drm.f(sessionId);
            return result;
        } catch (Exception e) {
            throw new n_2.a_2(e);
        }
    }

    private byte[] request(byte[] keyRequest) throws IOException, InterruptedException {
        for (int count = 1; ; count++) {
            try {
                return callback.b(uuid, keyRequest);
            } catch (S_2 e) {
                long delay = policy != null ? policy.a(e, count) : (count < 3 ? 1000L * count : NO_RETRY);
                if (delay == NO_RETRY) {
                    throw e;
                }
                Thread.sleep(delay);
            }
        }
    }

    /** Retry policy: the delay before repeating a failed licence request, or NO_RETRY. */
    public interface d_2 {
        long a(IOException error, int errorCount);
    }

    /** Builder: g sets the scheme and DRM provider, c the retry policy, b key request parameters. */
    public static final class b_2 {
        private UUID uuid = O.i_2.d;
        private F_2.c_2 provider = N_2.d;
        private d_2 policy;

        public b_2 g(UUID uuid, F_2.c_2 provider) {
            this.uuid = uuid;
            this.provider = provider;
            return this;
        }

        public b_2 c(d_2 policy) {
            this.policy = policy;
            return this;
        }

        /**
         * Ignored here; Media3's manager sends these parameters with every key request.
         */
        public b_2 b(Map<String, String> keyRequestParameters) {
            return this;
        }

        public h_2 a(T_2 callback) {
            return new h_2(this, callback);
        }
    }
}
