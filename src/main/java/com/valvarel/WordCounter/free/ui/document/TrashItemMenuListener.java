package com.valvarel.WordCounter.free.ui.document;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.FlowOptionsDialog;

import app.document2.MenuItemClickListener;
import app.document2.OptionClickListener;

/**
 * Builds the per-item menu for a trashed document, in the trash bin (bin set) or in the trash
 * search (fragment set). The item name and an option index are handed to each click listener.
 */
public class TrashItemMenuListener implements DocumentListAdapter.ItemMenuListener {
    public final FragmentTrashBin bin;
    public final FragmentTrashBinSearch fragment;

    public TrashItemMenuListener(FragmentTrashBin bin) {
        this.bin = bin;
        this.fragment = null;
    }

    public TrashItemMenuListener(FragmentTrashBinSearch fragment) {
        this.bin = null;
        this.fragment = fragment;
    }

    @Override
    public void onItemMenu(String name) {
        if (fragment != null) {
            FlowOptionsDialog dialog = new FlowOptionsDialog(fragment.requireContext());
            // The last argument (0, 1, 2) tells the three options apart in the shared click
            // listener. Each option needs its own value.
            dialog.addOption(R.string.restore, R.drawable.ic_restore_document, new MenuItemClickListener(this, dialog, name, 0));
            dialog.addOption(R.string.delete, R.drawable.ic_delete_24, new MenuItemClickListener(this, dialog, name, 1));
            dialog.addOption(R.string.preview, R.drawable.ic_preview_24, new MenuItemClickListener(this, dialog, name, 2));
            dialog.show();
            return;
        }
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
