package n0;

import android.net.Uri;
import android.os.Handler;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the Media3 engine's media source: loads what it plays on the engine's loading
 * thread and tells its listener of each completed load.
 */
public abstract class F_2 {
    private Handler handler;
    private N_2 listener;

    public final void c(Handler handler, N_2 listener) {
        this.handler = handler;
        this.listener = listener;
    }

    /** Loads the source; called by the engine off the main thread. */
    public abstract a_2 a() throws IOException;

    protected final byte[] load(U.g_2.a_2 factory, Uri uri) throws IOException {
        byte[] data = factory.a().a(new U.o_2(uri, null));
        if (listener != null && handler != null) {
            N_2 l = listener;
            handler.post(() -> l.a(uri, data.length));
        }
        return data;
    }

    /** What a loaded source holds: its duration in ms (0 for none) and its track groups. */
    public static final class a_2 {
        public final long a;
        public final List<O.S_2.a_2> b;

        public a_2(long durationMs, List<O.S_2.a_2> groups) {
            a = durationMs;
            b = groups;
        }
    }
}
