/*
 * Confirmation task that, once confirmed, takes one trashed document off the trash page by name.
 * It drops the row from the page's adapter, then purges the deleted document from the fragment's
 * store; cancelling does nothing.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;

import app.dialog.BackgroundTask;

public class DeleteTask extends BackgroundTask {
		public final TrashItemMenuListener listener;
        public final String name;

        public DeleteTask(TrashItemMenuListener listener, Context context, String title,
                                        String message, Boolean cancelable, String name) {
            super(context, title, message, cancelable);
            this.listener = listener;
            this.name = name;
        }

        @Override
        public void onConfirm() {
            // The row goes first, so the list no longer shows the item while the store purge runs.
            listener.fragment.documentPage.adapter.removeItem(name);
            listener.fragment.database.purgeDeleted(name);
        }

        @Override
        public void onCancel() {
        }
    }
