/*
 * Input dialog that renames a document's title once the user confirms. It saves the new title,
 * keeps the open view model in step and then reports the outcome as action 1.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.Context;

import app.dialog.InputDialog;
import app.docs.Document;

import com.valvarel.WordCounter.free.filesystem.WjDocMeta;

public class TitleEditCallback extends InputDialog {
    public final Document item;
    public final String oldName;
    public final DocumentOptionsPerformer performer;

    public TitleEditCallback(DocumentOptionsPerformer performer, Context context, String title, String infoText, int inputType, String placeholderText, Integer maxChar, Document item, String oldName) {
        super(context, title, infoText, inputType, placeholderText, maxChar);
        this.performer = performer;
        this.item = item;
        this.oldName = oldName;
    }

    /**
     * The success flag from updateDocumentMeta is what gets reported, but the view model's meta is
     * changed even when the save fails. The listener hears of the rename only when handleAction
     * returns false.
     */
    public void onConfirm(String str) {
        this.item.meta.setTitle(str);
        boolean updateDocumentMeta = this.performer.documentStore.updateDocumentMeta(this.item);

        if (this.performer.lockViewModel != null) {
            WjDocMeta docMeta = this.performer.lockViewModel.getDocMeta();

            // update the view model's meta if it belongs to the renamed document
            if (docMeta != null && this.oldName.equals(docMeta.getName())) {
                docMeta.setTitle(str);
            }
        }
        if (!this.performer.handleAction(this.oldName, 1, updateDocumentMeta) && this.performer.listener != null) {
            this.performer.listener.onDocumentAction(this.oldName, 1, updateDocumentMeta);
        }
    }
}
