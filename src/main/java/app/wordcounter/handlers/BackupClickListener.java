/*
 * Dispatches clicks on the backup screen according to the mode fixed at construction. Mode 0
 * starts a backup directly, or offers modes 2 and 3 in a chooser when hasDriveApp is set. Mode 1
 * first asks for confirmation through RestoreConfirmDialog, which offers modes 4 and 5 the same
 * way. Local backup and restore, and the Drive restore, go through the fragment's fileLauncher and
 * come back in BackupResultCallback. The Drive backup runs a BackupFileTask directly from here.
 */
package app.wordcounter.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.LineByLineOptionsDialog;

import app.backup.TagChangeListener;
import app.dialog.BackupFileTask;
import app.dialog.RestoreDialog;
import app.util.FileUtils;
import app.util.AppUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles the backup and restore actions of {@link BackupFragment}.
 */
public final class BackupClickListener implements View.OnClickListener {
	/**
	 * Selects the branch of onClick: 0 is the backup button, 1 the restore button, 2 local backup,
	 * 3 Drive backup and 4 local restore. Any other value, such as the 5 that RestoreConfirmDialog
	 * passes, takes the Drive restore branch.
	 */
	public final int mode;

	public final BackupFragment fragment;

	public BackupClickListener(BackupFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		final BackupFragment fragment;

		switch(this.mode) {
			case 0:
				fragment = this.fragment;

				// Without the Drive app there is no choice to offer, so the backup goes straight
				// to the document picker.
				if(!fragment.hasDriveApp) {
					fragment.createBackupFile();
				} else {
					final Context context = fragment.requireContext();
					final LineByLineOptionsDialog options = new LineByLineOptionsDialog(context);

					options.addOption(R.string.backup_data,
							R.drawable.ic_data_backup_96, new BackupClickListener(fragment, 2));
					options.addOption(R.string.backup_to_google_drive,
							R.drawable.ic_data_backup_96, new BackupClickListener(fragment, 3));
					options.show();
				}

				return;
			case 1:
				fragment = this.fragment;

				final FragmentActivity activity = fragment.requireActivity();
				final String confirm = fragment
						.getString(R.string.are_you_sure);
				final String message = fragment
						.getString(R.string.restore_warning);

				// A restore first goes through a confirmation dialog, and that dialog's onConfirm
				// picks the restore source.
				new RestoreConfirmDialog(fragment, activity, confirm, message).show2();
				break;
			case 2:
				this.fragment.createBackupFile();
				return;
			case 3:
				Fragment fragment2 = this.fragment;

				// The shareable directory is prepared before Backup.wjb is named inside it, so the
				// file gets an existing parent directory.
				FileUtils.prepareDirectory(AppUtils.getShareableDir(
						fragment2.requireContext()));

				File backupDir = AppUtils.getShareableDir(
						fragment2.requireContext());

				File file = new File(backupDir,
						"Backup.wjb");

				// FileProvider.getUriForFile throws unless a provider with this authority, the
				// package name, is declared and covers this directory.
				String authority = fragment2.requireContext()
						.getPackageName();

				Uri backupUri = FileProvider
						.getUriForFile(fragment2.requireContext(), authority, file);

				Context context2 = fragment2.requireContext();

				TagChangeListener updater = new TagChangeListener(
						fragment2, file, 3);

				RestoreDialog dialog = new RestoreDialog(context2);

				dialog.progressListener = updater;
				// Progress is reported as 0 before the dialog appears and before the task starts.
				updater.onProgress(0);
				dialog.dialog.show();

				// A one-thread executor runs the task away from the click handler; shutdown lets
				// that one task finish and then ends the thread.
				ExecutorService executor = Executors.newSingleThreadExecutor();
				executor.execute(
						new BackupFileTask(dialog, backupUri, 0));
				executor.shutdown();

				break;
			case 4:
				this.fragment.pickRestoreFile();
				return;
			default:
				fragment = this.fragment;

				// On SDK 21 to 28 the permission request replaces the picker until
				// permissionGranted is set, and the user has to tap again afterwards.
				if(fragment.needsStoragePermission()) {
					fragment.requestStoragePermission();
				} else {
					// GET_CONTENT is limited to the package whose presence sets hasDriveApp, and
					// it accepts any of MIME_TYPES.
					Intent intent = new Intent("android.intent.action.GET_CONTENT");

					intent.setPackage("com.google.android.apps.docs");
					intent.putExtra("android.intent.extra.MIME_TYPES", BackupFragment.MIME_TYPES);
					intent.setType("*/*");

					// Marks the coming result as a restore, which BackupResultCallback runs as
					// BackupFileTask mode 1.
					fragment.pendingAction = 2;
					fragment.fileLauncher.launch(intent, null);
				}
		}
	}
}
