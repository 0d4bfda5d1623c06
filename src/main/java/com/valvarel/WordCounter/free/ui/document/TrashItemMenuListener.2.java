package com.valvarel.WordCounter.free.ui.document;

import app.document2.MenuItemClickListener;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.bsd.FlowOptionsDialog;

/**
 * Menu for one item in the trash: restore, delete or preview.
 */
public class TrashItemMenuListener implements DocumentListAdapter.ItemMenuListener {
		public final FragmentTrashBinSearch fragment;

        public TrashItemMenuListener(FragmentTrashBinSearch fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemMenu(final String name) {
            FlowOptionsDialog dialog = new FlowOptionsDialog(fragment.m0());
            // The last argument (0, 1, 2) tells the three options apart in the shared click
            // listener. Each option needs its own value.
            dialog.addOption(R.string.restore, R.drawable.ic_restore_document, new MenuItemClickListener(this, dialog, name, 0));
            dialog.addOption(R.string.delete, R.drawable.ic_delete_24, new MenuItemClickListener(this, dialog, name, 1));
            dialog.addOption(R.string.preview, R.drawable.ic_preview_24, new MenuItemClickListener(this, dialog, name, 2));
            dialog.show();
        }
    }
