/*
 * Starts a move of the performer's selected document. It closes the options dialog, checks access
 * for the name, and navigates to the destination with the name in a one-item list.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.Navigation;

import java.util.ArrayList;

public class MoveDocumentClickListener implements View.OnClickListener {

    public final DocumentOptionsPerformer performer;
    public final int destinationId;

    public MoveDocumentClickListener(DocumentOptionsPerformer performer, int destinationId) {
        this.performer = performer;
        this.destinationId = destinationId;
    }

    @Override
    public void onClick(View v) {
        var name = performer.selectedName;
        var dest = destinationId;

        performer.dialog.dismiss();

        // Access code 2 is checked after the dismiss, so a refused move leaves the dialog closed
        // and navigates nowhere.
        if (!performer.verifyAccess(name, 2))
            return;

        ArrayList<String> documentsToBeMoved = new ArrayList<>();
        documentsToBeMoved.add(name);

        var bundle = new Bundle();
        bundle.putStringArrayList("CDOCUMENTS_TOBEMOVED", documentsToBeMoved);
        Navigation.findNavController(performer.anchorView).navigate(dest, bundle, null);
    }
}
