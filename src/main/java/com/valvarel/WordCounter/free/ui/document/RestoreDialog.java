package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;

import app.dialog.BackgroundTask;
import app.docs.Document;
import app.docs.DocumentDatabase;

import com.valvarel.WordCounter.free.R;

import java.util.ArrayList;

public class RestoreDialog extends BackgroundTask {
    public final TrashItemMenuListener listener;
    public final String name;

    public RestoreDialog(TrashItemMenuListener listener,
                         Context context, String title, String msg, Boolean flag, String name) {
        super(context, title, msg, flag);
        this.listener = listener;
        this.name = name;
    }

    /**
     * The row leaves the list first, then the document is loaded. Its parent is moved to root if
     * orphaned, trashed siblings are restored, and finally its meta is saved and it is restored.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onConfirm() {
        DocumentListAdapter adapter = listener.bin.documentPage.adapter;
        adapter.removeItem(name);
        FragmentTrashBin bin = listener.bin;

        // Get origin document
        Document document = ((DocumentDatabase) bin.repository.database)
                .loadDocument(name);

        // Move to root if its intermediate folders are already removed
        if (((DocumentDatabase) bin.repository.database).isOrphaned(name)) {
            // This changes only the loaded meta; the new parent is persisted by updateDocumentMeta
            // below.
            document.meta.setParentName("root");
            bin.showToast(bin.getString(R.string.restored_to_root_folder));
        }

        // Recover marked directories
        for (Document sibling :
                (ArrayList<Document>) bin.repository.listSiblings(document.meta.getName())) {
            // Only siblings still marked as in the trash bin are restored.
            if (sibling.meta.checkIsInTrashBin())
                bin.repository.restoreDocument(sibling.meta.getName());
        }

        // Change is in trash state
        bin.repository.updateDocumentMeta(document);
        bin.repository.restoreDocument(document.meta.getName());
    }

    @Override
    public void onCancel() {

    }
}
