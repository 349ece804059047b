/*
 * Holds fixed tables for the player UI. reportStrList holds string resource ids, so the dialog
 * shows each reason in the device's language.
 */
package player.ui;

import res.R;

public final class Constants {
    /** The reasons offered in the problem report dialog, in the order shown. */
    public static final int[] reportStrList = {
        R.string.reportVideoNotPlaying,
        R.string.reportBuffering,
        R.string.reportAudio,
        R.string.reportCaptions,
        R.string.reportOther
    };

    private Constants() {}
}
