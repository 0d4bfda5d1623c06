/*
 * Confirmation dialog that permanently deletes one trashed document by name. On confirm, the row
 * is removed from the trash bin's list adapter first, and then the repository purges the document.
 * Cancelling does nothing.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;

import app.dialog.BackgroundTask;

public class DeleteItemDialog extends BackgroundTask {
    public final TrashItemMenuListener listener;
    public final String name;

    public DeleteItemDialog(TrashItemMenuListener listener,
                            Context context, String title, String msg, Boolean flag, String name) {
        super(context, title, msg, flag);
        this.listener = listener;
        this.name = name;
    }

    @Override
    public void onConfirm() {
        // This goes through listener.bin, so it needs a listener built with the trash bin
        // fragment.
        DocumentListAdapter adapter = listener.bin.documentPage.adapter;
        adapter.removeItem(name);
        listener.bin.repository.purgeDeleted(name);
    }

    @Override
    public void onCancel() {

    }
}
