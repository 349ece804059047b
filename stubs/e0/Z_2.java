package e0;

/** Stand-in for the Media3 engine's "DRM scheme not supported" exception. */
public class Z_2 extends Exception {
    public Z_2(Throwable cause) {
        super(cause);
    }
}
