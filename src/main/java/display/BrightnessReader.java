/*
 * Keeps the playback speed as a string under "playbackSpeed" through PreferenceStore. save
 * overwrites it, and getSpeed parses it back, giving 1 when nothing was saved.
 */
package display;

import android.content.Context;

import app.drm.PreferenceStore;

/**
 * The last playback speed used, kept across sessions in the preferences, so that a session whose
 * options conserve the speed starts at the speed option closest to it (1 until a speed is set).
 */
public final class BrightnessReader {
    private static final BrightnessReader INSTANCE = new BrightnessReader();

    private BrightnessReader() {
    }

    public static BrightnessReader getInstance() {
        return INSTANCE;
    }

    public float getSpeed(Context context) {
        String speed = PreferenceStore.getInstance(context).getString("playbackSpeed");
        // If the stored text is not a number, Float.parseFloat throws NumberFormatException.
        return speed == null ? 1f : Float.parseFloat(speed);
    }

    /** Called by the players whenever the speed is set. */
    public void save(Context context, float speed) {
        PreferenceStore.getInstance(context).putString("playbackSpeed", String.valueOf(speed));
    }
}
