package display;

import android.content.Context;
import android.provider.Settings;

/** Reads the screen's current brightness as a fraction from 0 to 1. */
public final class BrightnessReader {
    private static final BrightnessReader INSTANCE = new BrightnessReader();

    private BrightnessReader() {
    }

    public static BrightnessReader getInstance() {
        return INSTANCE;
    }

    /** The system brightness setting (0..255) as a fraction; full brightness when it is unset. */
    public float getBrightness(Context context) {
        int level = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
        return level / 255f;
    }
}
