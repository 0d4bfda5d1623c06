package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;
import android.widget.Toast;

import com.valvarel.WordCounter.free.R;

import dialogs.TaskDialog;

import java.util.ArrayList;

import storage.DocumentEntry;
import storage.LocalRootProvider;

/**
 * Confirmation dialog for restoring one document found by the trash search.
 */
public class SearchRestoreTask extends TaskDialog {

    public final SearchItemListener listener;
    public final String name;

    public SearchRestoreTask(SearchItemListener listener, Context context, String title,
                                   String statement, Boolean isCancellable, String name) {

        super(context, title, statement, isCancellable);
        this.listener = listener;
        this.name = name;
    }

    @Override
    public void onNegative() {

    }

    @Override
    public void onPositive() {
        // The row leaves the search list before the database changes.
        listener.search.documentPage.controller.removeItem(name);
        DocumentEntry entry = ((LocalRootProvider) listener.search.databaseHelper.store).getDocument(name);

        // A deleted_time of -1 takes the document out of the trash. Here that is written through
        // updateDocument rather than restoreDocument.
        entry.data.setDeletedTime(-1L);

        // The parent folder is gone, so the document goes back to the root folder
        if (((LocalRootProvider) listener.search.databaseHelper.store).isParentMissing(name)) {
            entry.data.setParentName("root");
            String toastMessage = listener.search.getString(R.string.restored_to_root_folder);
            Toast.makeText(listener.search.getContext(), toastMessage, Toast.LENGTH_SHORT).show();
        }

        // Trashed children are restored the same way, each saved on its own. Children not in the
        // trash are left unchanged.
        ArrayList<DocumentEntry> relatives = (ArrayList<DocumentEntry>) listener.search.databaseHelper.getChildren(entry.data.getName());
        for (DocumentEntry relative : relatives) {
            if (relative.data.checkIsInTrashBin()) {
                relative.data.setDeletedTime(-1L);
                listener.search.databaseHelper.updateDocument(relative);
            }
        }

        // One write saves both the cleared deletion time and any move to root.
        listener.search.databaseHelper.updateDocument(entry);
    }
}
