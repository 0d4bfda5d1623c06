/*
 * Confirmation dialog for emptying the trash bin. Confirming opens a DeleteAllTask progress dialog
 * and passes this dialog to it, so the task can reach the trash bin and the fragment to refresh.
 * Cancelling does nothing.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;

import app.dialog.BackgroundTask;
import app.util.TrashBin;

import com.valvarel.WordCounter.free.R;

public class DeleteAllDialog extends BackgroundTask {
    public final FragmentTrashBin bin;
    public final TrashBin trashBin;

    public DeleteAllDialog(FragmentTrashBin bin,
                           Context context,
                           String title,
                           String msg,
                           TrashBin trashBin) {
        super(context, title, msg);
        this.bin = bin;
        this.trashBin = trashBin;
    }

    @Override
    public void onConfirm() {
        // The context and the strings come from the trash bin fragment, and the final false is the
        // progress dialog's cancellable flag.
        new DeleteAllTask(this,
                bin.requireContext(),
                bin.getString(R.string.processing),
                bin.getString(R.string.processing_please_wait), false)
                .show2();
    }

    @Override
    public void onCancel() {

    }
}
