/*
 * Holds a parsed Representation. baseUrls is never null, and it is empty only when no base reached
 * it from any level.
 */
package mpd;

import media.Format;

import java.util.List;

/**
 * One Representation: its format and its base URLs (its own, else the one inherited).
 */
public final class Representation {
    public final Format format;
    public final List<BaseUrl> baseUrls;

    Representation(Format format, List<BaseUrl> baseUrls) {
        this.format = format;
        this.baseUrls = baseUrls;
    }

    public static final class BaseUrl {
        public final String url;

        BaseUrl(String url) {
            this.url = url;
        }
    }
}
