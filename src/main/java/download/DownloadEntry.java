/*
 * Wraps one stored download record so the download code can pass it around.
 */
package download;

/** A stored download: its request, with the offline key set id and the app's metadata. */
public class DownloadEntry {
    public final l0.w_2 record;

    public DownloadEntry(l0.w_2 record) {
        this.record = record;
    }
}
