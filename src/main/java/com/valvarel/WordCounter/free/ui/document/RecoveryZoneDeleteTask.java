/*
 * Background task that permanently deletes one trashed document chosen in FragmentRecoveryZone. On
 * confirm it first removes the row by name from the zone's list adapter, then purges the document
 * through the zone's DocumentManager; cancelling does nothing.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;

import app.dialog.BackgroundTask;

public class RecoveryZoneDeleteTask extends BackgroundTask {

    public final RecoveryZoneItemListener listener;
    public final String name;
    public RecoveryZoneDeleteTask(RecoveryZoneItemListener listener, Context context, String title,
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
        listener.zone.documentPage.adapter.removeItem(name);
        listener.zone.databaseHelper.purgeDeleted(name);
    }
}
