package e0;

import android.util.Pair;

/** Stand-in for the Media3 engine's dummy DRM: every operation fails. */
public final class C_2 implements F_2 {
    private static byte[] fail() {
        throw new IllegalStateException("Attempting to use a dummy ExoMediaDrm");
    }

    /**
     * Throws IllegalStateException here; Media3's dummy DRM throws its checked MediaDrmException
     * when a session is opened.
     */
    @Override
    public byte[] a() {
        return fail();
    }

    @Override
    public byte[] b(byte[] sessionId, byte[] initData) {
        return fail();
    }

    @Override
    public byte[] c(byte[] sessionId, byte[] response) {
        return fail();
    }

    @Override
    public void e(byte[] sessionId, byte[] keySetId) {
        fail();
    }

    @Override
    public Pair<Long, Long> g(byte[] sessionId) {
        fail();
        return null;
    }

    @Override
    public void f(byte[] sessionId) {
    }
}
