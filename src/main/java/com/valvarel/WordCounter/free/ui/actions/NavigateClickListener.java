/*
 * Handles two document-menu entries: it closes the options dialog and, if the performer grants
 * access, navigates to a destination with the selected document's name. kind 0 checks history
 * access and passes the name in a Bundle under "DocumentName". Any other kind checks preview
 * access and builds its arguments with FragmentDocumentPreviewer.makeArguments. The name is read
 * from the performer before the dialog is dismissed.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.ui.fragment.FragmentDocumentPreviewer;

public final class NavigateClickListener implements View.OnClickListener {
    /**
     * Only 0 is told apart; every other value takes the preview branch.
     */
    public final int kind;
    public final DocumentOptionsPerformer performer;
    /**
     * A navigation destination id passed unchanged to NavController.navigate.
     */
    public final int destinationId;

    @Override
    public final void onClick ( View view ){
        switch (kind) {
            case 0: {

                DocumentOptionsPerformer bottomSheetDialogHelper = this.performer;
                int id_ = this.destinationId;

                String documentName = bottomSheetDialogHelper.selectedName;
                // The dialog closes before the access check, so it closes even when access is
                // refused.
                bottomSheetDialogHelper.dialog.dismiss();

                if (bottomSheetDialogHelper.verifyAccess(documentName, DocumentOptionsPerformer.OptionsMarker.TYPE_HISTORY)) {

                    Bundle args = new Bundle();
                    args.putString("DocumentName", documentName);
                    // The controller is found from the performer's anchor view, so that view must
                    // sit inside a navigation host when this runs.
                    NavController navController = Navigation.findNavController(bottomSheetDialogHelper.anchorView);
                    navController.navigate(id_, args, null);

                } else {
                    return;
                }

                return;
            }
            default: {
                DocumentOptionsPerformer bottomSheetDialogHelper = this.performer;
                int id_ = this.destinationId;
                String name_ = bottomSheetDialogHelper.selectedName;
                bottomSheetDialogHelper.dialog.dismiss();

                if (bottomSheetDialogHelper.verifyAccess(name_, DocumentOptionsPerformer.OptionsMarker.TYPE_PREVIEW)) {
                    // Unlike the history branch, the preview branch builds its Bundle in the
                    // previewer fragment, so the argument keys must match what that fragment
                    // reads.
                    Bundle args = FragmentDocumentPreviewer.makeArguments(name_);
                    NavController navController = Navigation.findNavController(bottomSheetDialogHelper.anchorView);
                    navController.navigate(id_, args, null);

                }
                return;
            }
        }
    }

    public NavigateClickListener(DocumentOptionsPerformer documentOptionsPerformer_, int destinationId_, int kind_){
        this.kind          = kind_;
        this.performer     = documentOptionsPerformer_;
        this.destinationId = destinationId_;
    }
}
