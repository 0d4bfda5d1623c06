/*
 * Main-thread step posted by BackupFileTask and RestoreDialog. Mode 0 follows a restore: it checks
 * for a notebook database or an old stopwords version. If either holds, it runs a MigrationTask on
 * a worker thread with a RestoreCallback reporting back; otherwise it schedules dismissal. Every
 * other mode only reveals the OK button, which is how scheduleDismiss ends the flow.
 */
package app.dialog;

import android.view.View;
import android.widget.Button;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.DatabaseMigrator;
import app.util.MigrationTask;

public final class RestoreCheckTask implements Runnable {
    public final int mode;
    public final RestoreDialog dialog;

    public RestoreCheckTask(RestoreDialog restoreDialog, int i) {
        this.mode = i;
        this.dialog = restoreDialog;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                RestoreDialog restoreDialog = this.dialog;
                DatabaseMigrator migrator = new DatabaseMigrator(restoreDialog.context);
                // The loop stops at the first database named exactly "notebook".
                String[] databaseList = restoreDialog.context.databaseList();
                int length = databaseList.length;
                boolean hasNotebook = false;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    } else if ("notebook".equals(databaseList[i])) {
                        hasNotebook = true;
                        break;
                    } else {
                        i++;
                    }
                }
                // Migrate when a notebook database exists or the stopwords database is older than version 4
                if (hasNotebook || 4 > migrator.getDatabaseVersion("stopwords.db")) {
                    // The listener is attached before the task starts, so status and finish
                    // callbacks reach this dialog.
                    migrator.listener = new RestoreCallback(restoreDialog);
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new MigrationTask(migrator, false));
                    executor.shutdown();
                    return;
                }
                restoreDialog.scheduleDismiss();
                return;
            // Mode 1 and every other mode do the same: they make OK visible.
            case 1:
                ((Button) this.dialog.binding.okButton).setVisibility(View.VISIBLE);
                return;
            default:
                ((Button) this.dialog.binding.okButton).setVisibility(View.VISIBLE);
                return;
        }
    }
}
