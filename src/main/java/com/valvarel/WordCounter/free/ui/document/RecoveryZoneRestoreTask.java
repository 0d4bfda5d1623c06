package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;

import com.valvarel.WordCounter.free.R;

import dialogs.TaskDialog;

import java.util.ArrayList;

import storage.DocumentEntry;
import storage.LocalRootProvider;

/**
 * Confirmation dialog for restoring one trashed document from the recovery zone.
 */
public class RecoveryZoneRestoreTask extends TaskDialog {

    public final RecoveryZoneItemListener listener;
    public final String name;

    public RecoveryZoneRestoreTask(RecoveryZoneItemListener listener, Context context, String title,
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
        // The row leaves the list before the database changes, and the list is not reloaded from
        // storage here.
        listener.zone.documentPage.controller.removeItem(name);
        DocumentEntry entry = ((LocalRootProvider) listener.zone.databaseHelper.store).getDocument(name);

        // The parent folder is gone, so the document goes back to the root folder
        if (((LocalRootProvider) listener.zone.databaseHelper.store).isParentMissing(name)) {
            // Only the in-memory entry changes here; updateDocument below writes it.
            entry.data.setParentName("root");
            listener.zone.showToast(listener.zone.getString(R.string.restored_to_root_folder));
        }

        // Children of the document that are in the trash are restored with it. Children not in the
        // trash are left alone.
        ArrayList<DocumentEntry> relatives = (ArrayList<DocumentEntry>) listener.zone.databaseHelper.getChildren(entry.data.getName());
        for (DocumentEntry relative : relatives) {
            if (relative.data.checkIsInTrashBin()) {
                listener.zone.databaseHelper.restoreDocument(relative.data.getName());
            }
        }

        // The entry is saved before restoreDocument runs on the same name, because it was read
        // while the document was still trashed.
        listener.zone.databaseHelper.updateDocument(entry);
        listener.zone.databaseHelper.restoreDocument(entry.data.getName());
    }
}
