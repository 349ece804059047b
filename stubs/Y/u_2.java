package Y;

/**
 * Stand-in for the Media3 engine's playback exception: o is its type (0 source, 1 renderer,
 * 2 unexpected) and g, f and h give the cause of each type.
 */
public final class u_2 extends O.F_2 {
    public final int o;

    public u_2(int type, Exception cause) {
        super("Playback failed, type " + type, cause);
        o = type;
    }

    /**
     * These casts ignore o, where Media3's ExoPlaybackException accessors check the type first and
     * throw IllegalStateException on a mismatch.
     */
    public java.io.IOException g() {
        return (java.io.IOException) getCause();
    }

    public Exception f() {
        return (Exception) getCause();
    }

    public RuntimeException h() {
        return (RuntimeException) getCause();
    }
}
