/*
 * Click handler that opens the export options for the document the performer has selected, passing
 * its own index on as the destination for folder exports.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.view.View;

import app.docs.Document;

public class DocumentSelectListener implements View.OnClickListener {
    public final DocumentOptionsPerformer performer;
    public final Integer index;

    public DocumentSelectListener(DocumentOptionsPerformer performer, Integer index) {
        this.performer = performer;
        this.index = index;
    }

    /**
     * The dialog is dismissed and the name loaded into contentExporter first, so the export
     * listener can read its title and text. The export dialog opens only when the store finds the
     * document and verifyAccess with code 18 passes.
     */
    public void onClick(View v) {
        String name = this.performer.selectedName;
        Integer id = this.index;
        this.performer.dialog.dismiss();
        this.performer.contentExporter.loadDocument(name);
        Document document = this.performer.documentStore.loadDocument(name);
        if (document != null && this.performer.verifyAccess(name, 18)) {
            this.performer.selectedName = name;
            new DocumentExportDialog(this.performer.activity, document.meta.getType(), new ExportOptionsListener(this.performer, name, id), this.performer.animationEnabled).show();
        }
    }
}
