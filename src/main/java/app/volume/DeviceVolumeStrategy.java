/*
 * Bridges a seek bar to the device's music stream. start registers a receiver for the volume
 * change broadcast and reports once, each broadcast reports again, and setVolume writes the step
 * straight into the stream. Steps are the stream's own index units, from 0 to getStreamMaxVolume.
 */
package app.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

/** The device's music stream volume through AudioManager, followed through its change broadcast. */
public final class DeviceVolumeStrategy implements VolumeStrategy {
    private static final String VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
    private final Context context;
    private final AudioManager audioManager;
    private final Listener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            report();
        }
    };

    public DeviceVolumeStrategy(Context context, Listener listener) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    @Override
    public void start() {
        IntentFilter filter = new IntentFilter(VOLUME_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The flagged overload with RECEIVER_EXPORTED is used from API 33, where that flag
            // exists; older devices register without flags.
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        report();
    }

    @Override
    public void stop() {
        // Must follow a start: unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        context.unregisterReceiver(receiver);
    }

    @Override
    public void setVolume(int progress) {
        // Flags 0 means no system volume panel is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    private void report() {
        // Reads the music stream on every matching broadcast without checking the intent's extras.
        // Worked example: volume 5 of 15 reports (5, 15).
        listener.onVolumeChanged(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }
}
