/*
 * Opens the per-document action menu for trash search results, offering restore, delete and
 * preview. Each option receives this listener, the menu and the document name, so the actions can
 * reach FragmentRecoveryZoneSearch through search.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.bsd.DeleteAction;
import com.valvarel.WordCounter.free.ui.actions.FlowOptionsDialog;
import com.valvarel.WordCounter.free.ui.bsd.PreviewAction;

import documentlist.RestoreAction;

public class SearchItemListener implements DocumentListAdapter.ItemMenuListener {

    public final FragmentRecoveryZoneSearch search;

    public SearchItemListener(FragmentRecoveryZoneSearch search) {
        this.search = search;
    }

    @Override
    public void onItemMenu(String documentName) {
        // requireContext throws when the search fragment is detached, so the menu only opens while
        // it is attached.
        Context context = search.requireContext();
        FlowOptionsDialog actionMenu = new FlowOptionsDialog(context);

        actionMenu.addOption(R.string.restore,
                R.drawable.ic_restore_document, new RestoreAction(this, actionMenu, documentName,1));

        actionMenu.addOption(R.string.delete,
                R.drawable.ic_negative_sign, new DeleteAction(this, actionMenu, documentName, 3));

        actionMenu.addOption(R.string.preview,
                R.drawable.ic_preview_24, new PreviewAction(this,
                actionMenu, documentName, 3));

        actionMenu.show();
    }
}
