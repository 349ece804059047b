// Stand-in for the Cast framework's session manager (obfuscated name): keeps the current session
// and tells the listeners registered for its session class as it is joined, suspended and ended.
package u4;

import android.content.Context;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;

public final class t_2 {
    private final Context context;
    private final c_2 options;
    private final List<Object[]> listeners = new ArrayList<>();
    private e_2 current;
    private int nextId;

    t_2(Context context, c_2 options) {
        this.context = context;
        this.options = options;
    }

    public e_2 c() {
        return current;
    }

    public void a(SessionManagerListener listener, Class<? extends s_2> sessionClass) {
        // The framework requires the main thread and a non-null listener here, but this accepts
        // any thread and null, and a null listener fails only when an event is sent to it.
        listeners.add(new Object[] {listener, sessionClass});
    }

    public void e(SessionManagerListener listener, Class<? extends s_2> sessionClass) {
        listeners.removeIf(entry -> entry[0] == listener && entry[1] == sessionClass);
    }

    private List<SessionManagerListener> listenersFor(s_2 session) {
        List<SessionManagerListener> found = new ArrayList<>();
        for (Object[] entry : listeners) {
            if (((Class<?>) entry[1]).isInstance(session)) found.add((SessionManagerListener) entry[0]);
        }
        return found;
    }

    /** Joins the receiver app running on a device (the device's side of the stand-in). */
    public e_2 resumeSession(CastDevice device) {
        e_2 session = new e_2(context, options, device, "session-" + (++nextId));
        for (SessionManagerListener listener : listenersFor(session)) listener.f(session, session.sessionId);
        current = session;
        for (SessionManagerListener listener : listenersFor(session)) listener.g(session, session.sessionId);
        return session;
    }

    /** Ends the current session; stopCasting also stops the media on the receiver. */
    public void b(boolean stopCasting) {
        e_2 session = current;
        if (session == null) return;
        for (SessionManagerListener listener : listenersFor(session)) listener.k(session);
        session.connected = false;
        current = null;
        if (stopCasting) session.s().setPlayerState(com.google.android.gms.cast.framework.media.b_2.STATE_IDLE);
        for (SessionManagerListener listener : listenersFor(session)) listener.i(session, 0);
    }
}
