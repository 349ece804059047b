/*
 * Keeps a playback's analytics events in memory as name and value pairs. Logging, reading and
 * clearing all lock the instance, so events logged from several threads keep one order.
 */
package analytics;

import java.util.ArrayList;
import java.util.List;

/** The analytics session of a playback: it keeps the events logged to it until released. */
public class PlayerListener {
    /**
     * Each entry is a two-element array with the name first, kept in the order it was logged.
     */
    private final List<String[]> events = new ArrayList<>();

    public synchronized void logEvent(String name, String value) {
        events.add(new String[] {name, value});
    }

    /** The controls moved to another step (loading, playing, error ...): kept as a "playerStep" event. */
    public void onStepChanged(String step) {
        logEvent("playerStep", step);
    }

    /** The events logged so far, as name and value. */
    public synchronized List<String[]> getEvents() {
        // The copy does not change when more events are logged, but the arrays inside it are the
        // same objects.
        return new ArrayList<>(events);
    }

    public synchronized void release() {
        // After clearing, the session still accepts new events.
        events.clear();
    }

    /** A session could not be opened. */
    public static class SessionException extends Exception {
        public SessionException(String message) {
            super(message);
        }
    }
}
