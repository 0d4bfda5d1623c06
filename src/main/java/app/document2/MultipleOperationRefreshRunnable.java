/*
 * Refreshes the multiple-operation list on the fragment's document page. It does nothing when
 * binding is null; otherwise it replaces the adapter's items with documents, redraws them all,
 * restores a positive scrollPosition and then updates the empty-view state.
 */
package app.document2;

import com.valvarel.WordCounter.free.ui.document.FragmentDocumentPage;
import com.valvarel.WordCounter.free.ui.document.FragmentMultipleOperation;

public class MultipleOperationRefreshRunnable implements Runnable
{
    public final FragmentMultipleOperation multipleOperation;

    public MultipleOperationRefreshRunnable(FragmentMultipleOperation multipleOperation) {
        this.multipleOperation = multipleOperation;
    }

    @Override
    public void run() {
        if ( multipleOperation.binding != null) {
            multipleOperation.documentPage.adapter.replaceItems( multipleOperation.documents);
            multipleOperation.documentPage.adapter.notifyDataSetChanged();
            FragmentDocumentPage documentPage = multipleOperation.documentPage;
            int scrollPosition = multipleOperation.scrollPosition;
            // Position 0 is the top, so scrolling is only needed for larger values.
            if (scrollPosition > 0) {
                documentPage.recyclerView.scrollToPosition(scrollPosition);
            }
            multipleOperation.documentPage.updateEmptyViewVisibility();
        }

    }
}
