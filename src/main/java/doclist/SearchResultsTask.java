/*
 * Takes a finished content search's results to the main thread, where run swaps them into the
 * document page's adapter, sorts and redraws the list, animates it and updates the empty view.
 */
package doclist;

import app.document2.DocumentSummary;

import com.valvarel.WordCounter.free.ui.document.FragmentSearchDocument;

import java.util.ArrayList;

/**
 * Shows the content search results on the main thread, unless the view is gone or the query has
 * changed since.
 */
public final class SearchResultsTask implements Runnable {
    public final FragmentSearchDocument fragment;
    public final String query;
    public final ArrayList<DocumentSummary> results;

    public SearchResultsTask(FragmentSearchDocument fragment, String query, ArrayList<DocumentSummary> results) {
        this.fragment = fragment;
        this.query = query;
        this.results = results;
    }

    @Override
    public void run() {
        // Comparing the query with the box's current text drops results of an older search that
        // ended after the user typed on, so a stale list never replaces a newer one.
        if (fragment.binding == null || !query.equals(String.valueOf(((android.widget.EditText) fragment.binding.c).getText())))
            return;
        // Sorting after the replace and before the notify lets the redraw show the results in the
        // page's chosen sort.
        fragment.documentPage.adapter.replaceItems(results);
        fragment.documentPage.adapter.sortItems();
        fragment.documentPage.adapter.notifyDataSetChanged();
        fragment.documentPage.runLayoutAnimation();
        fragment.documentPage.updateEmptyViewVisibility();
    }
}
