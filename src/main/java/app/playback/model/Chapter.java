/*
 * An immutable chapter entry; the start time stays the metadata's string and is not parsed into a
 * number here.
 */
package app.playback.model;

/** A chapter of the video: its title and its start time in seconds, as the metadata gives it. */
public class Chapter {
    private final String title;
    private final String startTime;

    public Chapter(String title, String startTime) {
        this.title = title;
        this.startTime = startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }
}
