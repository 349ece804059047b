package n0;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Stand-in for the Media3 engine's single-sample media source: a side-loaded WebVTT caption file,
 * loaded and checked, as one text track.
 */
public final class i0_2 extends F_2 {
    private final U.g_2.a_2 factory;
    private final O.z_2.k_2 config;

    i0_2(U.g_2.a_2 factory, O.z_2.k_2 config) {
        this.factory = factory;
        this.config = config;
    }

    @Override
    public a_2 a() throws IOException {
        String text = new String(load(factory, config.a), StandardCharsets.UTF_8);
        if (!text.replace("\uFEFF", "").startsWith("WEBVTT")) {
            throw new O.E_2("Expected WEBVTT header in " + config.a, null);
        }
        O.v_2 format = new O.v_2();
        format.d = config.d;
        format.l = config.c;
        format.m = config.b;
        return new a_2(0, Collections.singletonList(
                new O.S_2.a_2(3, new O.v_2[] {format}, new boolean[1])));
    }

    /** Factory; a creates the source for a caption. */
    public static final class b_2 {
        private final U.g_2.a_2 factory;

        public b_2(U.g_2.a_2 factory) {
            this.factory = factory;
        }

        /**
         * durationUs is ignored and the duration is 0; Media3's single-sample source uses
         * durationUs as its duration.
         */
        public F_2 a(O.z_2.k_2 config, long durationUs) {
            return new i0_2(factory, config);
        }
    }
}
