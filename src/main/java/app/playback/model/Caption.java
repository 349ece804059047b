package app.playback.model;

/** A caption track of a video: its URL, language code, label, default flag and optional name. */
public class Caption {
    private final String url;
    private final String language;
    private final String label;
    private final boolean isDefault;
    private final String captionName;

    public Caption(String url, String language, String label, boolean isDefault, String captionName) {
        this.url = url;
        this.language = language;
        this.label = label;
        this.isDefault = isDefault;
        this.captionName = captionName;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
