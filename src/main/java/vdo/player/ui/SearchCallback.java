/*
 * Receives caption search answers through Cues and applies them to the dialog views. It switches
 * between the result list and the message text so that only one of them is filled.
 */
package vdo.player.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import caption.Cues;
import res.R;
import search.SearchResult;

import java.util.List;

/**
 * Shows a caption search's answer in the search dialog, on the controls' thread: the results, or a
 * message when there are none or the search failed.
 */
public class SearchCallback implements Cues {
    private final AppCompatTextView errorMessage;
    private final SearchResultAdapter adapter;
    private final PlayerControlView controlView;

    public SearchCallback(AppCompatTextView errorMessage, SearchResultAdapter adapter, PlayerControlView controlView) {
        this.errorMessage = errorMessage;
        this.adapter = adapter;
        this.controlView = controlView;
    }

    @Override
    public void onSearchResults(List<SearchResult> searchResults) {
        // View changes are queued through post, so they run on the control view's thread whatever
        // thread calls back.
        controlView.post(() -> {
            if (searchResults.isEmpty()) {
                showMessage(R.string.vdo_search_no_results);
            } else {
                // Hides any earlier no-results or error text before the new rows appear.
                errorMessage.setVisibility(View.GONE);
                adapter.setResults(searchResults);
            }
        });
    }

    @Override
    public void onSearchError(Cues.Error error) {
        controlView.post(() -> showMessage(R.string.vdo_search_error));
    }

    private void showMessage(int text) {
        // Clears the old results first, so a message never sits beside a stale list.
        adapter.clear();
        errorMessage.setText(text);
        errorMessage.setVisibility(View.VISIBLE);
    }
}
