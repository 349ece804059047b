/*
 * Holds the id, theme and PlayerUiConfig given at construction; getUiConfig returns the
 * configuration the player controls are set up from.
 */
package app.playback;

/** The "id" and "theme" options of the metadata, with the player UI configuration. */
public class ManifestResult {
    private final String id;
    private final String theme;
    private final PlayerUiConfig uiConfig;

    public ManifestResult(String id, String theme, PlayerUiConfig uiConfig) {
        this.id = id;
        this.theme = theme;
        this.uiConfig = uiConfig;
    }

    public PlayerUiConfig getUiConfig() {
        return uiConfig;
    }
}
