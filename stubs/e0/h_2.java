package e0;

import app.player.IntegrityChecker;

import java.util.Map;
import java.util.UUID;

/** Stand-in for the Media3 engine's DRM session manager and its builder b_2. */
public class h_2 {
    final UUID uuid;
    final F_2.c_2 provider;
    final O_2 callback;

    h_2(UUID uuid, F_2.c_2 provider, O_2 callback) {
        this.uuid = uuid;
        this.provider = provider;
        this.callback = callback;
    }

    public static class b_2 {
        private UUID uuid;
        private F_2.c_2 provider;
        private IntegrityChecker.IntegrityCheckerBuilder policy;
        private Map<String, String> keyRequestParameters;

        public b_2 g(UUID uuid, F_2.c_2 provider) {
            this.uuid = uuid;
            this.provider = provider;
            return this;
        }

        public b_2 c(IntegrityChecker.IntegrityCheckerBuilder policy) {
            this.policy = policy;
            return this;
        }

        public b_2 b(Map<String, String> keyRequestParameters) {
            this.keyRequestParameters = keyRequestParameters;
            return this;
        }

        public h_2 a(O_2 callback) {
            return new h_2(uuid, provider, callback);
        }
    }
}
