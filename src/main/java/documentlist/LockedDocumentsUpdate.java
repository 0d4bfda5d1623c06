/*
 * Takes a loaded list of locked documents to the main thread, where run refills the document
 * page's adapter, sorts it, redraws it with the layout animation and updates the empty view.
 */
package documentlist;

import app.document2.DocumentSummary;

import com.valvarel.WordCounter.free.ui.document.FragmentLockedDocument;

import java.util.ArrayList;

/**
 * Shows the locked documents on the main thread, unless the view is gone.
 */
public final class LockedDocumentsUpdate implements Runnable {
    public final FragmentLockedDocument fragment;
    public final ArrayList<DocumentSummary> documents;

    public LockedDocumentsUpdate(FragmentLockedDocument fragment, ArrayList<DocumentSummary> documents) {
        this.fragment = fragment;
        this.documents = documents;
    }

    @Override
    public void run() {
        // Checked first so the adapter and views are never touched after the fragment's view is
        // destroyed.
        if (fragment.binding == null)
            return;
        // Replace, sort, then notify: the redraw and the empty-view check both see the new sorted
        // list.
        fragment.documentPage.adapter.replaceItems(documents);
        fragment.documentPage.adapter.sortItems();
        fragment.documentPage.adapter.notifyDataSetChanged();
        fragment.documentPage.runLayoutAnimation();
        fragment.documentPage.updateEmptyViewVisibility();
    }
}
