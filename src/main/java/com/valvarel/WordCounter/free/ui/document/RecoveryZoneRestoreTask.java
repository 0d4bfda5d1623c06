/*
 * Restores one document from the trash through the recovery zone's database and removes it from
 * the list. It loads the document by name and moves it to root if its parent folder is orphaned.
 * It then restores any of its children still in the trash, and finally saves the document's meta
 * and restores the document itself.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;

import com.valvarel.WordCounter.free.R;

import app.dialog.BackgroundTask;

import java.util.ArrayList;

import app.docs.Document;
import app.docs.DocumentDatabase;

public class RecoveryZoneRestoreTask extends BackgroundTask {

    public final RecoveryZoneItemListener listener;
    public final String name;

    public RecoveryZoneRestoreTask(RecoveryZoneItemListener listener, Context context, String title,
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
        listener.zone.documentPage.adapter.removeItem(name);
        Document entry = ((DocumentDatabase) listener.zone.databaseHelper.database).loadDocument(name);

        // The parent folder is gone, so the document goes back to the root folder
        if (((DocumentDatabase) listener.zone.databaseHelper.database).isOrphaned(entry.meta.getParentName())) {
            entry.meta.setParentName("root");
            listener.zone.showToast(listener.zone.getString(R.string.restored_to_root_folder));
        }

        // Only the children that getChildren returns and that are still in the trash are restored;
        // children that are already live are left as they are.
        ArrayList<Document> relatives = (ArrayList<Document>) listener.zone.databaseHelper.getChildren(entry.meta.getName());
        for (Document relative : relatives) {
            if (relative.meta.checkIsInTrashBin()) {
                listener.zone.databaseHelper.restoreDocument(relative.meta.getName());
            }
        }

        // The meta is written before restoreDocument so that a parent reset to root is saved.
        listener.zone.databaseHelper.updateDocumentMeta(entry);
        listener.zone.databaseHelper.restoreDocument(entry.meta.getName());
    }
}
