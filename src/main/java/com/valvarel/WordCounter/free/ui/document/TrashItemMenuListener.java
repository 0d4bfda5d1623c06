package com.valvarel.WordCounter.free.ui.document;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.bsd.FlowOptionsDialog;

import app.document2.OptionClickListener;

/**
 * Builds the per-item menu for a trashed document. The item name and an option index are handed to
 * each OptionClickListener.
 */
public class TrashItemMenuListener implements DocumentListAdapter.ItemMenuListener {
    public final FragmentTrashBin bin;

    public TrashItemMenuListener(FragmentTrashBin bin) {
        this.bin = bin;
    }

    @Override
    public void onItemMenu(String name) {
        FlowOptionsDialog dialog = new FlowOptionsDialog(bin.requireContext());
        // Options: 0 = restore, 1 = delete, 2 = preview
        dialog.addOption(R.string.restore, R.drawable.ic_restore_document,
                new OptionClickListener(this, dialog, name, 0));
        dialog.addOption(R.string.delete, R.drawable.ic_delete_24,
                new OptionClickListener(this, dialog, name, 1));
        dialog.addOption(R.string.preview, R.drawable.ic_preview_24,
                new OptionClickListener(this, dialog, name, 2));
        dialog.show();
    }
}
