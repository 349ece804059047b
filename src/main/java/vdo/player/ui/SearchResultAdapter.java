/*
 * Backs a RecyclerView with its own copy of the search results, replaced wholesale by setResults
 * or emptied by clear. Each row is a padded TextView showing the formatted time and the text. A
 * click passes that row's SearchResult to OnResultSelected.
 */
package vdo.player.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.playback.util.PlayerUtils;
import search.SearchResult;

import java.util.ArrayList;
import java.util.List;

/** The caption search dialog's result list: one row per matching cue, its time and text. */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnResultSelected {
        void onSelected(SearchResult result);
    }

    private final Context context;
    private final OnResultSelected onResultSelected;
    private final List<SearchResult> results = new ArrayList<>();

    public SearchResultAdapter(Context context, OnResultSelected onResultSelected) {
        this.context = context;
        this.onResultSelected = onResultSelected;
    }

    public void setResults(List<SearchResult> newResults) {
        results.clear();
        // Copies into the adapter's own list, so later changes to the caller's list do not alter
        // the rows.
        results.addAll(newResults);
        notifyDataSetChanged();
    }

    public void clear() {
        results.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // setPadding takes pixels, so the padding is 16 px on every side whatever the screen
        // density.
        row.setPadding(16, 16, 16, 16);
        // ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchResult result = results.get(position);
        ((TextView) holder.itemView).setText(PlayerUtils.INSTANCE.formatDuration((int) result.getTime()) + "  " + result.getText());
        // The listener is set on every bind, so a recycled row reports the result it now shows.
        holder.itemView.setOnClickListener(v -> onResultSelected.onSelected(result));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
