package e0;

/** Stand-in for the Media3 engine's unsupported-DRM exception. */
public final class Z_2 extends Exception {
    public final int a;

    public Z_2(int reason) {
        super("Unsupported DRM scheme, reason " + reason);
        a = reason;
    }
}
