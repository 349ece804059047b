package Y;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Media3 engine's player. It decodes and renders nothing: it loads its media
 * source on a loading thread, moves through idle (1), buffering (2), ready (3) and ended (4), and
 * keeps the position on the clock while playing, at the set speed, up to the loaded duration.
 */
public final class x_2 {
    private final Handler handler;
    private final List<a_2> listeners = new CopyOnWriteArrayList<>();
    private n0.F_2 source;
    private int state = 1;
    private boolean playWhenReady;
    private float speed = 1f;
    private long duration = -9223372036854775807L;
    private long basePosition;
    private long baseTime;
    private int generation;
    private List<O.S_2.a_2> groups = new ArrayList<>();

    public x_2(Looper looper) {
        handler = new Handler(looper);
    }

    public void a(a_2 listener) {
        listeners.add(listener);
    }

    public void b(n0.F_2 source) {
        this.source = source;
    }

    /** Prepares: loads the source and becomes ready, or reports the error and goes idle. */
    public void c() {
        int gen = ++generation;
        n0.F_2 src = source;
        setState(2);
        new Thread(() -> {
            try {
                n0.F_2.a_2 loaded = src.a();
                handler.post(() -> onLoaded(gen, loaded));
            } catch (Exception e) {
                u_2 error = e instanceof e0.n_2.a_2 ? new u_2(1, e)
                        : e instanceof IOException ? new u_2(0, e)
                        : new u_2(2, e instanceof RuntimeException ? e : new RuntimeException(e));
                handler.post(() -> onError(gen, error));
            }
        }, "engine-loader").start();
    }

    private void onLoaded(int gen, n0.F_2.a_2 loaded) {
        if (gen != generation) {
            return;
        }
        duration = loaded.a;
        groups = new ArrayList<>(loaded.b);
        for (a_2 l : listeners) {
            l.c(l());
        }
        baseTime = SystemClock.elapsedRealtime();
        setState(basePosition >= duration ? 4 : 3);
        scheduleEnd();
    }

    private void onError(int gen, u_2 error) {
        if (gen != generation) {
            return;
        }
        setState(1);
        for (a_2 l : listeners) {
            l.b(error);
        }
    }

    /**
     * Notifies every listener on every call, even when neither the state nor playWhenReady
     * changed, as d always calls it; Media3's player reports only actual changes.
     */
    private void setState(int newState) {
        state = newState;
        for (a_2 l : listeners) {
            l.a(playWhenReady, state);
        }
    }

    private boolean advancing() {
        return state == 3 && playWhenReady;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (advancing()) {
            handler.postDelayed(endCheck, (long) Math.ceil((duration - g()) / speed));
        }
    }

    private final Runnable endCheck = () -> {
        if (advancing() && g() >= duration) {
            basePosition = duration;
            setState(4);
        } else {
            scheduleEnd();
        }
    };

    private void rebase() {
        basePosition = g();
        baseTime = SystemClock.elapsedRealtime();
    }

    public void d(boolean playWhenReady) {
        rebase();
        this.playWhenReady = playWhenReady;
        setState(state);
        scheduleEnd();
    }

    public boolean e() {
        return playWhenReady;
    }

    public int f() {
        return state;
    }

    /** Position in ms. */
    public long g() {
        long position = basePosition;
        if (advancing()) {
            position += (long) ((SystemClock.elapsedRealtime() - baseTime) * speed);
        }
        return duration > 0 ? Math.min(position, duration) : position;
    }

    /** Duration in ms, or -9223372036854775807L before the source is loaded. */
    public long h() {
        return duration;
    }

    public void i(long positionMs) {
        basePosition = Math.max(0, duration > 0 ? Math.min(positionMs, duration) : positionMs);
        baseTime = SystemClock.elapsedRealtime();
        if (state == 4 && basePosition < duration) {
            setState(3);
        }
        scheduleEnd();
    }

    /**
     * Accepts any speed, where Media3's PlaybackParameters requires a speed above 0.
     */
    public void j(float speed) {
        rebase();
        this.speed = speed;
        scheduleEnd();
    }

    public float k() {
        return speed;
    }

    public O.S_2 l() {
        return new O.S_2(groups.toArray(new O.S_2.a_2[0]));
    }

    /** Selects a track of a group; for a text group, a track of -1 turns it off. */
    public void m(int group, int track) {
        O.S_2.a_2 g = groups.get(group);
        O.v_2[] formats = new O.v_2[g.a];
        boolean[] selected = new boolean[g.a];
        for (int i = 0; i < g.a; i++) {
            formats[i] = g.b(i);
            selected[i] = i == track;
        }
        groups.set(group, new O.S_2.a_2(g.c(), formats, selected));
        for (a_2 l : listeners) {
            l.c(l());
        }
    }

    /** Stops: back to idle, the source kept. */
    public void n() {
        rebase();
        generation++;
        handler.removeCallbacks(endCheck);
        setState(1);
    }

    public void o() {
        n();
        listeners.clear();
        source = null;
    }

    /** Player listener: a state change, an error and a change of tracks. */
    public interface a_2 {
        void a(boolean playWhenReady, int state);

        void b(O.F_2 error);

        void c(O.S_2 tracks);
    }
}
