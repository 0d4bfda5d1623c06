/*
 * Confirmation shown before a restore, built by BackupClickListener mode 1 with the are_you_sure
 * and restore_warning texts. On confirm it opens the document picker directly when hasDriveApp is
 * false. Otherwise it offers a chooser whose rows are BackupClickListener mode 4, local restore,
 * and mode 5, Drive restore. Cancelling does nothing.
 */
package app.wordcounter.handlers;

import android.content.Context;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.LineByLineOptionsDialog;

import app.dialog.BackgroundTask;

/**
 * Asks for confirmation before restoring a backup, then offers the
 * available restore sources.
 */
public class RestoreConfirmDialog extends BackgroundTask {
	public final BackupFragment fragment;

	@Override
	public void onCancel() {}

	@Override
	public void onConfirm() {
		final BackupFragment fragment = this.fragment;

		if(!fragment.hasDriveApp) {
			fragment.pickRestoreFile();
		} else {
			final Context context = fragment.requireContext();
			final LineByLineOptionsDialog options = new LineByLineOptionsDialog(context);

			options.addOption(R.string.restore_data,
					R.drawable.ic_data_backup_96, new BackupClickListener(fragment, 4));
			options.addOption(R.string.restore_from_google_drive,
					R.drawable.ic_data_backup_96, new BackupClickListener(fragment, 5));
			options.show();
		}
	}

	public RestoreConfirmDialog(BackupFragment fragment, Context context,
	                            String title, String message) {
		super(context, title, message);

		this.fragment = fragment;
	}
}
