/*
 * An immutable caption track that the player finds by label or by language and whose file it
 * fetches by url.
 */
package app.playback.model;

/**
 * A caption track: its file url, language code, label, whether it is the default track, and its
 * optional name. The player copies a stored caption through uri(), language(), label(),
 * isDefault() and captionName().
 */
public class Caption {
    private final String url;
    private final String lang;
    private final String label;
    private final boolean isDefault;
    private final String captionName;

    public Caption(String url, String lang, String label, boolean isDefault, String captionName) {
        this.url = url;
        this.lang = lang;
        this.label = label;
        this.isDefault = isDefault;
        this.captionName = captionName;
    }

    public String uri() {
        return url;
    }

    /**
     * language() and getLanguage() both return the same lang field, so either name gives the same
     * value.
     */
    public String language() {
        return lang;
    }

    public String getLanguage() {
        return lang;
    }

    /**
     * During caption search, BasePlayer compares this label with the selected track's id to find
     * the file to fetch.
     */
    public String label() {
        return label;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String captionName() {
        return captionName;
    }
}
