/*
 * Holds the parsed metadata of a video, with getters for its chapters and its player settings.
 */
package app.playback.model;

import app.playback.ManifestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The player configuration built from the metadata. The empty form stands for a video whose
 * configuration could not be read: no chapters and no settings.
 */
public class MetaData {
    private final String title;
    private final long durationMillis;
    private final Double aspectRatio;
    private final List<Chapter> chapters;
    private final List<Caption> captions;
    private final List<Poster> posters;
    private final ManifestResult playerSettings;

    /**
     * The empty form has duration 0, aspect ratio NaN, three fresh empty lists and null settings.
     * Callers of getPlayerSettings must therefore allow null, while getChapters still returns a
     * list.
     */
    public MetaData() {
        this("", 0, Double.NaN, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null);
    }

    public MetaData(String title, long durationMillis, Double aspectRatio, List<Chapter> chapters,
                    List<Caption> captions, List<Poster> posters, ManifestResult playerSettings) {
        this.title = title;
        this.durationMillis = durationMillis;
        this.aspectRatio = aspectRatio;
        // The lists are kept by reference, so the caller's later edits show through the getters.
        this.chapters = chapters;
        this.captions = captions;
        this.posters = posters;
        this.playerSettings = playerSettings;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public ManifestResult getPlayerSettings() {
        return playerSettings;
    }
}
