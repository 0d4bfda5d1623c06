package documentlist;

import com.valvarel.WordCounter.free.ui.document.FragmentRecoveryZoneSearch;

import app.document2.DocumentSummary;

import java.util.ArrayList;

/**
 * Puts the recovery zone search results into the list, on the main thread. Results of a query
 * that no longer matches the search box, or that arrive after the view is gone, are dropped.
 */
public final class SearchResultsUpdate implements Runnable {
    public final FragmentRecoveryZoneSearch fragment;
    public final String query;
    public final ArrayList<DocumentSummary> results;

    public SearchResultsUpdate(FragmentRecoveryZoneSearch fragment, String query, ArrayList<DocumentSummary> results) {
        this.fragment = fragment;
        this.query = query;
        this.results = results;
    }

    @Override
    public void run() {
        if (fragment.binding == null || !query.equals(String.valueOf(((android.widget.EditText) fragment.binding.c).getText())))
            return;
        fragment.documentPage.adapter.replaceItems(results);
        fragment.documentPage.adapter.sortItems();
        fragment.documentPage.adapter.notifyDataSetChanged();
        fragment.documentPage.runLayoutAnimation();
        fragment.documentPage.updateEmptyViewVisibility();
    }
}
