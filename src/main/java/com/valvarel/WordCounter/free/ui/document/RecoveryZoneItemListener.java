/*
 * Opens the per-document action menu for the recovery zone list, offering restore, delete and
 * preview. Each option gets this listener, the menu and the document name, so the actions can
 * reach the FragmentRecoveryZone through zone.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.bsd.DeleteAction;
import com.valvarel.WordCounter.free.ui.actions.FlowOptionsDialog;
import com.valvarel.WordCounter.free.ui.bsd.PreviewAction;

import documentlist.RestoreAction;

public class RecoveryZoneItemListener implements DocumentListAdapter.ItemMenuListener {

    public final FragmentRecoveryZone zone;

    public RecoveryZoneItemListener(FragmentRecoveryZone zone) {
        this.zone = zone;
    }

    @Override
    public void onItemMenu(String documentName) {
        // requireContext throws if the fragment is no longer attached, so the menu can only be
        // built while the zone is attached.
        Context context = zone.requireContext();
        FlowOptionsDialog actionMenu = new FlowOptionsDialog(context);

        actionMenu.addOption(R.string.restore,
                R.drawable.ic_restore_document, new RestoreAction(this, actionMenu, documentName,0));

        actionMenu.addOption(R.string.delete,
                R.drawable.ic_negative_sign, new DeleteAction(this, actionMenu, documentName, 2));

        actionMenu.addOption(R.string.preview,
                R.drawable.ic_preview_24, new PreviewAction(this,
                        actionMenu, documentName, 2));

        actionMenu.show();
    }
}
