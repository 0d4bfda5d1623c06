package doclist;

import android.widget.TextView;

import app.document2.DocumentSummary;
import app.util.AppUtils;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.document.FragmentTagDocument;

import java.util.ArrayList;

/**
 * Shows the documents of the selected tag on the main thread: the tag label ("#tag", or untagged),
 * the list in its sort, and the animated document count.
 */
public final class TagDocumentsTask implements Runnable {
    public final FragmentTagDocument fragment;
    public final ArrayList<DocumentSummary> documents;

    public TagDocumentsTask(FragmentTagDocument fragment, ArrayList<DocumentSummary> documents) {
        this.fragment = fragment;
        this.documents = documents;
    }

    @Override
    public void run() {
        // Does nothing once the view is gone.
        if (fragment.binding == null)
            return;
        ArrayList<String> tags = fragment.viewModel.getWordList();
        if (tags == null || tags.isEmpty())
            ((TextView) fragment.binding.prefs).setText(R.string.untagged);
        else
            ((TextView) fragment.binding.prefs).setText(AppUtils.toHashString(tags));
        fragment.documentPage.adapter.replaceItems(documents);
        fragment.documentPage.adapter.sortItems();
        fragment.documentPage.adapter.notifyDataSetChanged();
        fragment.documentPage.runLayoutAnimation();
        fragment.documentPage.updateEmptyViewVisibility();
        fragment.animateDocCount();
    }
}
