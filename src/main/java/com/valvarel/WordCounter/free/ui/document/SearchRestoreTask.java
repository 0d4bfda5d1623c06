/*
 * Restores one document picked from the trash search results. Instead of calling a restore method,
 * it marks the document and its trashed children as live by setting deletedTime to -1 and writing
 * their meta. A -1 is the value that the search query's deleted_time > -1 check excludes. A
 * document whose parent folder is orphaned is moved to root, with a toast.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;
import android.widget.Toast;

import com.valvarel.WordCounter.free.R;

import app.dialog.BackgroundTask;

import java.util.ArrayList;

import app.docs.Document;
import app.docs.DocumentDatabase;

public class SearchRestoreTask extends BackgroundTask {

    public final SearchItemListener listener;
    public final String name;

    public SearchRestoreTask(SearchItemListener listener, Context context, String title,
                                   String statement, Boolean isCancellable, String name) {

        super(context, title, statement, isCancellable);
        this.listener = listener;
        this.name = name;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {
        listener.search.documentPage.adapter.removeItem(name);
        Document entry = ((DocumentDatabase) listener.search.databaseHelper.database).loadDocument(name);

        // Setting -1 here changes only the loaded copy; it reaches the database with the
        // updateDocumentMeta call at the end.
        entry.meta.setDeletedTime(-1L);

        // The parent folder is gone, so the document goes back to the root folder
        if (((DocumentDatabase) listener.search.databaseHelper.database).isOrphaned(entry.meta.getParentName())) {
            entry.meta.setParentName("root");
            String toastMessage = listener.search.getString(R.string.restored_to_root_folder);
            Toast.makeText(listener.search.getContext(), toastMessage, Toast.LENGTH_SHORT).show();
        }

        ArrayList<Document> relatives = (ArrayList<Document>) listener.search.databaseHelper.getChildren(entry.meta.getName());
        // Each trashed child is written to the database as soon as it is reset, before the
        // parent's own meta is saved.
        for (Document relative : relatives) {
            if (relative.meta.checkIsInTrashBin()) {
                relative.meta.setDeletedTime(-1L);
                listener.search.databaseHelper.updateDocumentMeta(relative);
            }
        }

        listener.search.databaseHelper.updateDocumentMeta(entry);
    }
}
