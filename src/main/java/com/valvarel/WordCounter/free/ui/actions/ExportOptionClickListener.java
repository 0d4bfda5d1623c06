/*
 * Handles a tap on one export button of DocumentExportDialog by passing the tapped view's resource
 * id to the caller's listener and then cancelling the sheet. The receiver tells formats apart by
 * that view id rather than by mode.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.view.View;

import java.util.Objects;

public final class ExportOptionClickListener implements View.OnClickListener {
    /**
     * Set from 0 to 5 by DocumentExportDialog. Each branch below runs the same steps, so the value
     * does not change what happens.
     */
    public final int mode;
    public final DocumentExportDialog dialog;
    public final DocumentExportDialog.ExportOptionListener listener;

    /**
     * The null check on the dialog runs before the listener call, so a null dialog throws before
     * the handler is reached. Cancel comes after the handler, so the handler runs while the sheet
     * is still showing.
     */
    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                DocumentExportDialog documentExportDialog = this.dialog;
                DocumentExportDialog.ExportOptionListener exportOptionListener = this.listener;
                Objects.requireNonNull(documentExportDialog);
                // The id is the tapped button's id; tapping BtnDocxExport, for example, passes
                // R.id.BtnDocxExport, the same value the layout lookup used.
                int id = view.getId();
                ((ExportOptionsListener) exportOptionListener).handleExportClick(id);
                documentExportDialog.cancel();

                return;
            }
            case 1: {
                DocumentExportDialog documentExportDialog = this.dialog;
                DocumentExportDialog.ExportOptionListener exportOptionListener = this.listener;
                Objects.requireNonNull(documentExportDialog);
                int id = view.getId();
                ((ExportOptionsListener) exportOptionListener).handleExportClick(id);
                documentExportDialog.cancel();

                return;
            }
            case 2: {
                DocumentExportDialog documentExportDialog = this.dialog;
                DocumentExportDialog.ExportOptionListener exportOptionListener = this.listener;
                Objects.requireNonNull(documentExportDialog);
                int id = view.getId();
                ((ExportOptionsListener) exportOptionListener).handleExportClick(id);
                documentExportDialog.cancel();

                return;
            }
            case 3: {
                DocumentExportDialog documentExportDialog = this.dialog;
                DocumentExportDialog.ExportOptionListener exportOptionListener = this.listener;
                Objects.requireNonNull(documentExportDialog);
                int id = view.getId();
                ((ExportOptionsListener) exportOptionListener).handleExportClick(id);
                documentExportDialog.cancel();

                return;
            }
            case 4: {
                DocumentExportDialog documentExportDialog = this.dialog;
                DocumentExportDialog.ExportOptionListener exportOptionListener = this.listener;
                Objects.requireNonNull(documentExportDialog);
                int id = view.getId();
                ((ExportOptionsListener) exportOptionListener).handleExportClick(id);
                documentExportDialog.cancel();

                return;
            }
            default:
                DocumentExportDialog documentExportDialog = this.dialog;
                DocumentExportDialog.ExportOptionListener exportOptionListener = this.listener;
                Objects.requireNonNull(documentExportDialog);
                int id = view.getId();
                ((ExportOptionsListener) exportOptionListener).handleExportClick(id);
                documentExportDialog.cancel();

                return;
        }
    }

    /**
     * Arguments are stored as given and none is checked here, so a null dialog only fails at the
     * first click.
     */
    public ExportOptionClickListener(DocumentExportDialog documentExportDialog, DocumentExportDialog.ExportOptionListener exportOptionListener, int i) {
        this.mode = i;
        this.dialog = documentExportDialog;
        this.listener = exportOptionListener;
    }
}
