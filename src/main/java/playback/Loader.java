/*
 * Gives loaders a shared Listener type for reporting how a load ended.
 */
package playback;

import model.PlaybackError;

/**
 * Loads what a playback needs and reports a PlaybackRequest or a PlaybackError.
 */
public interface Loader {
    interface Listener {
        void onSuccess(PlaybackRequest request);
        void onError(PlaybackError error);
    }
}
