/*
 * A pair of callbacks for one caption search: a list of results on success, or an Error value on
 * failure.
 */
package caption;

import java.util.List;

import search.SearchResult;

/** Receives the answer of a caption search. */
public interface Cues {
    void onSearchResults(List<SearchResult> searchResults);

    void onSearchError(Error error);

    enum Error {
        /** No caption track is selected. */
        NO_CAPTIONS,
        /** The caption file could not be loaded. */
        LOAD_FAILED
    }
}
