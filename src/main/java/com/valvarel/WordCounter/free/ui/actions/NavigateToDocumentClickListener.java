/*
 * Handles a click on a document option that opens another screen for the selected document. It
 * closes the options dialog, then asks the performer to verify access with code 6. If access is
 * granted, it flags the matching entry in the source page's list as highlighted and navigates with
 * a Bundle. The Bundle carries that list, the sender mode and the page's first visible position.
 * If access is refused, the dialog is still closed and nothing else happens.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.ui.document.FragmentDocumentPage;

import java.util.ArrayList;

import app.document2.DocumentSummary;

public class NavigateToDocumentClickListener implements View.OnClickListener {
    public final DocumentOptionsPerformer performer;
    public final FragmentDocumentPage source;
    /**
     * Passed to the destination under the SENTFROMMODE key.
     */
    public final String sentFromMode;
    public final int navActionId;

    public NavigateToDocumentClickListener(DocumentOptionsPerformer performer,
                                           FragmentDocumentPage source, String mode, int navActionId) {
        this.performer = performer;
        this.source = source;
        sentFromMode = mode;
        this.navActionId = navActionId;
    }

    @Override
    public void onClick(View v) {
        DocumentOptionsPerformer viewer = performer;
        String documentName = viewer.selectedName;
        FragmentDocumentPage sender = source;
        String mode = sentFromMode;
        int actionId = navActionId;
        viewer.dialog.dismiss();
        if (viewer.verifyAccess(documentName,6)) {
            FragmentDocumentPage homeDocumentListFragment = sender;
            // The flag is set on the adapter's own list object, so the source page's items keep it
            // as well.
            ArrayList<DocumentSummary> documents = homeDocumentListFragment.adapter.items;
            // Mark the selected document so the next screen can highlight it
            for (int i = 0; i < documents.size(); ++i) {
                // Only the first entry with the selected name is marked, and set writes the same
                // object back into its slot.
                DocumentSummary docMeta = documents.get(i);
                if (docMeta.name.equals(documentName)) {
                    docMeta.highlighted = true;
                    documents.set(i, docMeta);
                    break;
                }
            }

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("DOCUMENTS", documents);
            bundle.putString("SENTFROMMODE", mode);
            // The first visible row of the source page is sent under SCROLLPOS.
            bundle.putInt("SCROLLPOS", homeDocumentListFragment.getFirstVisibleItemPosition());
            View anchor = viewer.anchorView;
            NavController navController = Navigation.findNavController(anchor);
            navController.navigate(actionId, bundle, null);
        }
    }
}
