/*
 * Lets one seek bar drive a cast volume or the device volume alike.
 */
package app.volume;

/** A volume source that a seek bar follows and sets: started, stopped, set in seek bar steps. */
public interface VolumeStrategy {
    /** Reports the current volume to the listener, then each change until stop(). */
    void start();

    void stop();

    /**
     * progress runs from 0 to the max last reported to the listener.
     */
    void setVolume(int progress);

    interface Listener {
        void onVolumeChanged(int progress, int max);
    }
}
