package e0;

import java.io.IOException;

/** Stand-in for the Media3 engine's DRM callback exception: a licence request that failed. */
public final class S_2 extends IOException {
    public S_2(Throwable cause) {
        super(cause);
    }
}
