/*
 * Relays DatabaseMigrator callbacks to a RestoreDialog. Each status is posted as an InfoDialog,
 * and on completion a success message is shown and dismissal is scheduled.
 */
package app.dialog;

import app.backup.InfoDialog;
import app.util.DatabaseMigrator;

import com.valvarel.WordCounter.free.R;

public class RestoreCallback implements DatabaseMigrator.StatusListener {

    public final RestoreDialog dialog;

    public RestoreCallback(RestoreDialog d) {
        this.dialog = d;
    }

    @Override
    public void showStatus(String status) {
        dialog.mainHandler.post(new InfoDialog(dialog, status, 3));
    }

    @Override
    public void onMigrationFinished() {
        dialog.onMessage(dialog.context.getString(R.string.success));
        dialog.scheduleDismiss();
    }
}
