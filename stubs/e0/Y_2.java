package e0;

import android.util.Pair;

/** Stand-in for the Media3 engine's offline licence helper: queries a stored key set. */
public final class Y_2 {
    private final h_2 manager;

    public Y_2(h_2 manager, v_2.a_2 dispatcher) {
        this.manager = manager;
    }

    public static Y_2 p(String licenseUrl, U.q_2.b_2 factory, v_2.a_2 dispatcher) {
        return new Y_2(new h_2.b_2().a(new O_2(licenseUrl, false, factory)), dispatcher);
    }

    /** Remaining licence and playback seconds of the key set. */
    public Pair j(byte[] keySetId) throws n_2.a_2 {
        manager.F(0, keySetId);
        return manager.remaining();
    }

    /**
     * Empty here; Media3's helper quits its handler thread.
     */
    public void s() {
    }
}
