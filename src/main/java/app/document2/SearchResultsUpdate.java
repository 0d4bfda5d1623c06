/*
 * A Runnable built with a query and its results. When run, it checks that the screen still has a
 * view and that the search field still holds the same query. Only then does it load the results
 * into the document page's adapter and refresh the list.
 */
package app.document2;

import com.valvarel.WordCounter.free.ui.document.FragmentTrashBinSearch;

import java.util.ArrayList;

/**
 * Shows the trash search results on the main thread, unless the view is gone or the query has
 * changed since.
 */
public final class SearchResultsUpdate implements Runnable {
    public final FragmentTrashBinSearch fragment;
    public final String query;
    public final ArrayList<DocumentSummary> results;

    public SearchResultsUpdate(FragmentTrashBinSearch fragment, String query, ArrayList<DocumentSummary> results) {
        this.fragment = fragment;
        this.query = query;
        this.results = results;
    }

    @Override
    public void run() {
        // If results for "ab" arrive while the field already reads "abc", they are dropped, so
        // older results never replace newer ones.
        if (fragment.binding == null || !query.equals(String.valueOf(((android.widget.EditText) fragment.binding.c).getText())))
            return;
        // Items are replaced and sorted before the whole list is redrawn, animated, and the empty
        // view updated to match.
        fragment.documentPage.adapter.replaceItems(results);
        fragment.documentPage.adapter.sortItems();
        fragment.documentPage.adapter.notifyDataSetChanged();
        fragment.documentPage.runLayoutAnimation();
        fragment.documentPage.updateEmptyViewVisibility();
    }
}
