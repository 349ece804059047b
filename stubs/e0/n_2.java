package e0;

import java.io.IOException;

/** Stand-in for the Media3 engine's DRM session: a_2 is its error. */
public final class n_2 {
    private n_2() {
    }

    public static final class a_2 extends IOException {
        public a_2(Throwable cause) {
            super(cause);
        }
    }
}
