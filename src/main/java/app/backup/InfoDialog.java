package app.backup;

import app.dialog.RestoreDialog;

/**
 * Posted to the main thread: shows one status line in the restore dialog.
 */
public final class InfoDialog implements Runnable {
    public final RestoreDialog dialog;
    public final String message;
    public final int kind;

    public InfoDialog(RestoreDialog dialog, String message, int kind) {
        this.dialog = dialog;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        dialog.binding.statusMsg.setText(message);
    }
}
