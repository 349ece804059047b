/*
 * An immutable value that pairs a matching cue's start time in milliseconds with its text, which
 * SearchResultAdapter shows together in one row.
 */
package search;

/** One caption cue that matched a caption search: where it starts (ms) and its text. */
public class SearchResult {
    private final long time;
    private final String text;

    public SearchResult(long time, String text) {
        this.time = time;
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }
}
