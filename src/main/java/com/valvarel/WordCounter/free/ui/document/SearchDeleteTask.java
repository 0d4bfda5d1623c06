/*
 * Background task that permanently deletes one trashed document picked from the trash search
 * results. On confirm it removes the row by name from the search list, then purges the document
 * through the search fragment's DocumentManager; cancelling does nothing.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;

import app.dialog.BackgroundTask;

public class SearchDeleteTask extends BackgroundTask {

    public final SearchItemListener listener;
    public final String name;
    public SearchDeleteTask(SearchItemListener listener, Context context, String title,
                                  String statement, Boolean isCancellable, String name) {

        super(context, title, statement, isCancellable);
        this.listener = listener;
        this.name = name;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {
        listener.search.documentPage.adapter.removeItem(name);
        listener.search.databaseHelper.purgeDeleted(name);
    }
}
