/*
 * Registers itself, for s_2 sessions, with the object returned by b_2.g(context).d(), and turns
 * every callback it receives into one onStateChanged call on its listener. The listener learns
 * only that something changed, not which event or which session. release unregisters and clears
 * both references, so later callbacks reach nothing.
 */
package helper;

import android.content.Context;

import u4.SessionManagerListener;
import u4.b_2;
import u4.s_2;
import u4.t_2;

/**
 * Follows the Cast sessions of the shared Cast context and tells its listener each time a session
 * starts, resumes, is suspended or ends.
 */
public class CastHelper implements SessionManagerListener {

    public interface Listener {
        void onStateChanged();
    }

    private t_2 sessionManager;
    private Listener listener;

    public CastHelper(Context context) {
        sessionManager = b_2.g(context).d();
        sessionManager.a(this, s_2.class);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void release() {
        // Passes the same class the constructor used. A second call finds sessionManager null and
        // skips this step.
        if (sessionManager != null) sessionManager.e(this, s_2.class);
        sessionManager = null;
        listener = null;
    }

    private void changed() {
        // Callbacks that arrive before setListener or after release are dropped.
        if (listener != null) listener.onStateChanged();
    }

    @Override public void l(s_2 session) { changed(); }
    @Override public void q(s_2 session, int error) { changed(); }
    @Override public void f(s_2 session, String sessionId) { changed(); }
    @Override public void g(s_2 session, String sessionId) { changed(); }
    @Override public void p(s_2 session, boolean wasSuspended) { changed(); }
    @Override public void a(s_2 session, int error) { changed(); }
    @Override public void n(s_2 session, int reason) { changed(); }
    @Override public void k(s_2 session) { changed(); }
    @Override public void i(s_2 session, int error) { changed(); }
}
