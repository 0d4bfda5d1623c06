package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;

import com.valvarel.WordCounter.free.R;

import dialogs.TaskDialog;

import trash.TrashDeleter;

/**
 * Confirmation dialog for emptying the trash. It holds the deleter and the page so DeleteAllTask
 * can reach them.
 */
public class RecoveryZoneDeleteAllDialog extends TaskDialog {

    public final TrashDeleter deleter;
    public final FragmentRecoveryZone zone;

    public RecoveryZoneDeleteAllDialog(FragmentRecoveryZone zone, Context context, String title, String statement, TrashDeleter deleter) {
        super(context, title, statement);
        this.zone = zone;
        this.deleter = deleter;
    }

    /**
     * Cancelling leaves the trash untouched.
     */
    @Override
    public void onNegative() {

    }

    @Override
    public void onPositive() {
        // Confirming starts a DeleteAllTask that cannot be cancelled.
        new DeleteAllTask(this, zone.requireContext(),
                zone.getString(R.string.processing),
                zone.getString(R.string.processing_please_wait), false).start();
    }
}
