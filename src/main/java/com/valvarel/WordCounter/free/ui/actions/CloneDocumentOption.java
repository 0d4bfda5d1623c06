/*
 * Clones a document or folder path through the performer's name resolver, then reports the result.
 * runInBackground picks the resolver call from the document's meta type. onFinished shows a
 * success toast and passes action code 5 with the path to the performer, falling back to its
 * listener.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.Context;

import app.dialog.ProgressDialog;
import app.docs.Document;
import app.util.AppUtils;

import com.valvarel.WordCounter.free.R;

public class CloneDocumentOption extends ProgressDialog {

    public final DocumentOptionsPerformer performer;
    public final Document item;
    public final String path;

    public CloneDocumentOption(DocumentOptionsPerformer performer,
                               Context context,
                               Integer title,
                               Integer message, boolean cancellable,
                               Document document,
                               final String path) {
        super(context, title, message, cancellable);
        this.performer = performer;
        this.item = document;
        this.path = path;
    }

    /**
     * Type 1 calls regenerateName and type 2 calls regenerateFolderNames for the path. Any other
     * type does no work, yet onFinished still shows the success toast.
     */
    @Override
    public void runInBackground() {
        if (item.meta.getType() == 1) {
            performer.nameResolver.regenerateName(path);
        }else if (item.meta.getType() == 2) {
            performer.nameResolver.regenerateFolderNames(path);
        }
    }

    @Override
    public void onFinished() {
        AppUtils.showToast(performer.context, performer.context.getString(R.string.successfully_cloned));

        // The listener is told only when handleAction returns false. The same action code is
        // passed to both calls.
        var handled = performer.handleAction(path, 5, true);
        if (!handled && performer.listener != null)
          performer.listener.onDocumentAction(path, 5, true);
    }
}
