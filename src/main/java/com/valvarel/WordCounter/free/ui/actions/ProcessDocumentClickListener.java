/*
 * Closes the document options dialog and checks access with code 5 for the selected name. If
 * access is allowed, it loads the document and shows a non-cancelable loading dialog through
 * CloneDocumentOption.show2, which is given the performer, activity, texts, document and name.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.view.View;

import com.valvarel.WordCounter.free.R;

import app.docs.Document;

public class ProcessDocumentClickListener implements View.OnClickListener {
    public final DocumentOptionsPerformer performer;
    public ProcessDocumentClickListener(DocumentOptionsPerformer performer){
        this.performer = performer;
    }

    @Override
    public void onClick(View v) {
        DocumentOptionsPerformer viewer = performer;
        // The name is read before the dialog closes and is then used both for the access check and
        // for loading.
        String documentName = viewer.selectedName;
        viewer.dialog.dismiss();
        if (viewer.verifyAccess(documentName,5)) {
            Document document = viewer.documentStore.loadDocument(documentName);
            int titleRes = R.string.loading;
            int messageRes = R.string.processing_please_wait;
            boolean cancelable = false;
            new CloneDocumentOption(viewer, viewer.activity, titleRes, messageRes, cancelable, document, documentName).show2();
        }
    }
}
