package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Confirmation dialog with a title, a message and OK / Cancel; OK runs onConfirm and Cancel runs
 * onCancel. A dialog that is not cancelable can only be left through its two buttons.
 */
public abstract class BackgroundTask {

    public final Context context;
    public final AlertDialog dialog;

    public BackgroundTask(Context context, String title, String message) {
        this(context, title, message, true);
    }

    public BackgroundTask(Context context, String title, String message, Boolean cancelable) {
        this.context = context;
        this.dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        onCancel();
                    }
                })
                .setCancelable(cancelable == null || cancelable)
                .create();
    }

    public abstract void onConfirm();

    public abstract void onCancel();

    public void show2() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
