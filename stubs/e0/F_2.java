package e0;

import android.util.Pair;

import java.util.UUID;

/** Stand-in for the Media3 engine's DRM (CDM) interface: sessions, key requests and responses. */
public interface F_2 {
    /** Opens a session and returns its id. */
    byte[] a() throws Exception;

    /** The key request for the stream's init data. */
    byte[] b(byte[] sessionId, byte[] initData) throws Exception;

    /** Takes the licence server's response; returns the key set id that restores it. */
    byte[] c(byte[] sessionId, byte[] response) throws Exception;

    /** Restores the keys of a key set id into the session. */
    void e(byte[] sessionId, byte[] keySetId) throws Exception;

    /** Remaining licence and playback seconds of the session's keys. */
    Pair<Long, Long> g(byte[] sessionId);

    /** Closes the session. */
    void f(byte[] sessionId);

    /** Provides the DRM for a scheme. */
    interface c_2 {
        F_2 a(UUID uuid);
    }
}
