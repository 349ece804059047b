/*
 * Bridges a seek bar to a cast session's volume. start registers onChange and reports once, and
 * setVolume scales steps down to the session's 0 to 1 range.
 */
package app.volume;

import u4.e_2;

/** The volume of a cast session (0 to 1), in MAX seek bar steps. */
public final class CastVolumeStrategy implements VolumeStrategy {
    static final int MAX = 20;
    private final e_2 session;
    private final Listener listener;
    /**
     * A single Runnable instance, so stop removes the same object that start added.
     */
    private final Runnable onChange = this::report;

    public CastVolumeStrategy(e_2 session, Listener listener) {
        this.session = session;
        this.listener = listener;
    }

    @Override
    public void start() {
        session.addVolumeListener(onChange);
        report();
    }

    @Override
    public void stop() {
        session.removeVolumeListener(onChange);
    }

    @Override
    public void setVolume(int progress) {
        // Worked example: progress 7 sets 0.35.
        session.setVolume(progress / (double) MAX);
    }

    private void report() {
        // Worked example: a volume of 0.33 is 6.6 steps and rounds to 7.
        listener.onVolumeChanged((int) Math.round(session.getVolume() * MAX), MAX);
    }
}
