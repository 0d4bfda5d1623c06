/*
 * Asks the user to confirm moving one document to trash and, once confirmed, runs the trash call
 * off the main thread behind a progress dialog. The outcome is then handed to the shared
 * performer, which may handle it itself or pass it on to its listener.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.Context;

import app.dialog.BackgroundTask;
import app.dialog.ProgressDialog;

import com.valvarel.WordCounter.free.R;

public class DeleteConfirmDialog extends BackgroundTask {
    public final String fileName;
    public final DocumentOptionsPerformer performer;

    public DeleteConfirmDialog(DocumentOptionsPerformer performer, Context context, String title, String noteText, String fileName) {
        super(context, title, noteText);
        this.performer = performer;
        this.fileName = fileName;
    }

    public void onConfirm() {
        ProgressDialog progressDialog = new ProgressDialog(
                this.performer.activity, this.performer.context.getString(R.string.delete), this.performer.context.getString(R.string.processing_please_wait), false) {
            public void runInBackground() {
                DeleteConfirmDialog.this.performer.nameResolver.trashDocument(DeleteConfirmDialog.this.fileName);
            }

            public void onFinished() {
                // The performer gets first chance with action code 3 and a result of true. The
                // listener is told only when handleAction returns false and a listener is set.
                // True is passed whatever trashDocument did.
                if (!DeleteConfirmDialog.this.performer.handleAction(DeleteConfirmDialog.this.fileName, 3, true) && DeleteConfirmDialog.this.performer.listener != null) {
                    DeleteConfirmDialog.this.performer.listener
                            .onDocumentAction(
                                    DeleteConfirmDialog.this.fileName,
                                    3,
                                    true
                            );
                }
            }
        };

        progressDialog.show2();
    }

    /**
     * Cancelling leaves the document untouched.
     */
    public void onCancel() {
    }
}
