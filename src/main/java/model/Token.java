/*
 * An immutable record set once in the constructor. Readers use its public final fields directly,
 * and nothing checks them for null.
 */
package model;

/**
 * Describes the media a playback is for: its kind, video id, title, description and duration.
 */
public class Token {
    public final int type;
    public final String videoId;
    public final String title;
    public final String description;
    public final long durationMillis;

    public Token(int type, String videoId, String title, String description, long durationMillis) {
        this.type = type;
        this.videoId = videoId;
        this.title = title;
        this.description = description;
        this.durationMillis = durationMillis;
    }
}
