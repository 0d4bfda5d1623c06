/*
 * Progress dialog that empties the trash bin and then refreshes the screen that started it. Its
 * background step marks every trashed document row and hands the purge to a separate single-thread
 * executor. onFinished then reloads either the recovery zone or the trash bin fragment and shows a
 * success message.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.ContentValues;
import android.content.Context;
import android.widget.Toast;

import app.dialog.ProgressDialog;
import app.docs.DocumentDatabase;
import app.util.TrashBin;
import app.util.TrashPurgeTask;

import com.valvarel.WordCounter.free.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeleteAllTask extends ProgressDialog {
    public final DeleteAllDialog dialog;

    public DeleteAllTask(
            DeleteAllDialog dialog, Context context, String title, String msg, boolean cancellable) {
        super(context, title, msg, cancellable);
        this.dialog = dialog;
    }

    @Override
    public void runInBackground() {

        // Set deleted time of trashed documents to -2
        DocumentDatabase database = (DocumentDatabase) dialog.trashBin.store.database;
        try {
            ContentValues values = new ContentValues();
            // Only rows with a positive deleted_time are set to -2. Rows at 0 or below, including
            // rows already at -2, are not touched.
            values.put("deleted_time", Integer.valueOf(-2));
            database.database.update("document", values, "deleted_time > 0", null);
        } catch (Exception e) {
            // Update failures are ignored
        }

        // Run purge task in background
        TrashBin trashBin = dialog.trashBin;
        // The purge runs on its own thread, and this method returns without waiting for it, so the
        // purge may still be running after this step ends. shutdown lets the queued task finish
        // and then lets the thread exit.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new TrashPurgeTask(trashBin));
        executor.shutdown();
    }

    @Override
    public void onFinished() {
        // dialog is typed as DeleteAllDialog, so the recovery zone subclass must be tested first.
        // dialog.bin is used only when dialog is not that subclass.
        if (dialog instanceof RecoveryZoneDeleteAllDialog) {
            FragmentRecoveryZone zone = ((RecoveryZoneDeleteAllDialog) dialog).zone;
            zone.refreshTrashedDocuments();
            zone.showToast(zone.getString(R.string.success));
            return;
        }
        FragmentTrashBin bin = dialog.bin;
        bin.reloadItems();
        String msg = bin.getString(R.string.success);
        Toast.makeText(bin.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
