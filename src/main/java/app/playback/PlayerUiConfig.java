/*
 * A fixed set of switches read by the player controls. The constructor fills it once from the
 * metadata options, and each value has its own getter. Only the two option lists can change
 * afterwards, because they are kept by reference. Nothing here checks the values: the seek
 * interval and the lists are stored exactly as given.
 */
package app.playback;

import java.util.ArrayList;

/**
 * Which player controls show and how they behave, read from the metadata's options. The seek
 * interval is in ms. Settings options name the panels collapsed into the settings menu; the
 * controls add and remove entries as tracks appear. label is the on-screen skin key the player
 * was configured with.
 */
public class PlayerUiConfig {
    private final boolean timeEnabled;
    private final boolean playPauseEnabled;
    private final boolean seekbarEnabled;
    private final boolean speedEnabled;
    private final boolean qualityEnabled;
    private final boolean captionsEnabled;
    private final boolean captionSearchEnabled;
    private final boolean fullscreenEnabled;
    private final boolean forwardEnabled;
    private final boolean rewindEnabled;
    private final boolean hideOnTap;
    private final boolean lockEnabled;
    private final boolean labelEnabled;
    private final boolean saveOfflineEnabled;
    private final int seekInterval;
    private final boolean replayEnabled;
    private final boolean chaptersEnabled;
    private final boolean castEnabled;
    private final ArrayList<String> settingsOptions;
    private final ArrayList<Double> speedOptions;
    private final String label;
    private final boolean conserveSpeed;

    /**
     * The arguments are positional and mostly boolean, so a swapped pair still compiles. Several
     * parameter names differ from the getters that return them: showProgressBar goes to
     * getSeekbarEnabled, showBackward to getRewindEnabled, hideControlsOnPause to getHideOnTap,
     * enableAutoResumeLocal to getLabelEnabled, skipDurationMs to getSeekInterval and osdSkin to
     * getLabel.
     */
    public PlayerUiConfig(String primaryColor, boolean showTimeText, boolean showPlayPause,
                          boolean showProgressBar, boolean showSpeedControl, boolean showQualityControl,
                          boolean showCaptionsControl, boolean enableCaptionSearch, boolean showFullScreen,
                          boolean showVolume, boolean showForward, boolean showBackward,
                          boolean hideControlsOnPause, boolean enableLockControls, boolean enableDoubleTapSkip,
                          boolean enableAutoResumeLocal, boolean confirmBeforeAutoResume,
                          boolean saveOfflineEnabled, int skipDurationMs, boolean showReplayAtEnd,
                          boolean showScrubbingPreview, boolean showChapters, boolean enablePiP,
                          boolean enableChromecast, boolean conserveQuality, boolean conserveSpeed,
                          boolean conserveCaptionLanguage, ArrayList<String> settingsOptions,
                          ArrayList<Double> speedOptions, String osdSkin) {
        this.timeEnabled = showTimeText;
        this.playPauseEnabled = showPlayPause;
        this.seekbarEnabled = showProgressBar;
        this.speedEnabled = showSpeedControl;
        this.qualityEnabled = showQualityControl;
        this.captionsEnabled = showCaptionsControl;
        this.captionSearchEnabled = enableCaptionSearch;
        this.fullscreenEnabled = showFullScreen;
        this.forwardEnabled = showForward;
        this.rewindEnabled = showBackward;
        this.hideOnTap = hideControlsOnPause;
        this.lockEnabled = enableLockControls;
        this.labelEnabled = enableAutoResumeLocal;
        this.saveOfflineEnabled = saveOfflineEnabled;
        // Stored in ms as given, with no check for zero or negative values; for example, 10000
        // means a 10 s jump.
        this.seekInterval = skipDurationMs;
        this.replayEnabled = showReplayAtEnd;
        this.chaptersEnabled = showChapters;
        this.castEnabled = enableChromecast;
        this.conserveSpeed = conserveSpeed;
        // Both lists are stored without a copy. Entries the controls add or remove are therefore
        // seen by every holder of this config and of the caller's list, and a null list stays
        // null.
        this.settingsOptions = settingsOptions;
        this.speedOptions = speedOptions;
        this.label = osdSkin;
    }

    public boolean getTimeEnabled() {
        return timeEnabled;
    }

    public boolean getPlayPauseEnabled() {
        return playPauseEnabled;
    }

    public boolean getSeekbarEnabled() {
        return seekbarEnabled;
    }

    public boolean getSpeedEnabled() {
        return speedEnabled;
    }

    public boolean getQualityEnabled() {
        return qualityEnabled;
    }

    public boolean getCaptionsEnabled() {
        return captionsEnabled;
    }

    public boolean getCaptionSearchEnabled() {
        return captionSearchEnabled;
    }

    public boolean getFullscreenEnabled() {
        return fullscreenEnabled;
    }

    public boolean getForwardEnabled() {
        return forwardEnabled;
    }

    public boolean getRewindEnabled() {
        return rewindEnabled;
    }

    /**
     * Returns the hideControlsOnPause argument.
     */
    public boolean getHideOnTap() {
        return hideOnTap;
    }

    public boolean getLockEnabled() {
        return lockEnabled;
    }

    /**
     * Returns the enableAutoResumeLocal argument.
     */
    public boolean getLabelEnabled() {
        return labelEnabled;
    }

    public boolean getSaveOfflineEnabled() {
        return saveOfflineEnabled;
    }

    public int getSeekInterval() {
        return seekInterval;
    }

    public boolean getReplayEnabled() {
        return replayEnabled;
    }

    public boolean getChaptersEnabled() {
        return chaptersEnabled;
    }

    public boolean getCastEnabled() {
        return castEnabled;
    }

    /**
     * Returns the live list, not a copy, so editing it changes what every caller sees.
     */
    public ArrayList<String> getSettingsOptions() {
        return settingsOptions;
    }

    /**
     * Returns the live speed list; these are the values the speed control offers and the ones the
     * conserve-speed option matches against.
     */
    public ArrayList<Double> getSpeedOptions() {
        return speedOptions;
    }

    /**
     * Returns the osdSkin argument unchanged.
     */
    public String getLabel() {
        return label;
    }

    /** Whether a new session starts at the speed option closest to the last speed used. */
    public boolean getConserveSpeedEnabled() {
        return conserveSpeed;
    }
}
