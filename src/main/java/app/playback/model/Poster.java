/*
 * An immutable pairing of a poster url with its height in pixels, set once at construction.
 */
package app.playback.model;

/** A poster image of the video and its height in pixels. */
public class Poster {
    private final String url;
    private final int height;

    public Poster(String url, int height) {
        this.url = url;
        this.height = height;
    }
}
