package documentlist;

import app.document2.DocumentSummary;

import com.valvarel.WordCounter.free.ui.document.FragmentPinedDocument;

import java.util.ArrayList;

/**
 * Shows the pinned documents on the main thread, unless the view is gone.
 */
public final class PinnedListUpdateRunnable implements Runnable {
    public final FragmentPinedDocument fragment;
    public final ArrayList<DocumentSummary> documents;

    public PinnedListUpdateRunnable(FragmentPinedDocument fragment, ArrayList<DocumentSummary> documents) {
        this.fragment = fragment;
        this.documents = documents;
    }

    @Override
    public void run() {
        if (fragment.binding == null)
            return;
        fragment.documentPage.adapter.replaceItems(documents);
        fragment.documentPage.adapter.sortItems();
        fragment.documentPage.adapter.notifyDataSetChanged();
        fragment.documentPage.runLayoutAnimation();
        fragment.documentPage.updateEmptyViewVisibility();
    }
}
