/*
 * Confirmation dialog for emptying the trash bin from FragmentRecoveryZone. Cancelling does
 * nothing. Confirming starts a DeleteAllTask with this dialog and the fragment's processing title
 * and message, so the fragment must still be attached for requireContext and getString.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;

import com.valvarel.WordCounter.free.R;

import app.util.TrashBin;

public class RecoveryZoneDeleteAllDialog extends DeleteAllDialog {

    public final TrashBin deleter;
    public final FragmentRecoveryZone zone;

    public RecoveryZoneDeleteAllDialog(FragmentRecoveryZone zone, Context context, String title, String statement, TrashBin deleter) {
        super(null, context, title, statement, deleter);
        this.zone = zone;
        this.deleter = deleter;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {
        new DeleteAllTask(this, zone.requireContext(),
                zone.getString(R.string.processing),
                zone.getString(R.string.processing_please_wait), false).show2();
    }
}
