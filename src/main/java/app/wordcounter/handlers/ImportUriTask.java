/*
 * Confirmation dialog for restoring from a given document. On confirm it shows a RestoreDialog and
 * runs BackupFileTask in mode 1 on the document's Uri, using a one-thread executor; mode 1 is the
 * mode BackupResultCallback uses for restores. Cancelling does nothing.
 */
package app.wordcounter.handlers;

import android.content.Context;
import android.net.Uri;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.dialog.BackgroundTask;
import app.dialog.BackupFileTask;
import app.dialog.RestoreDialog;

import androidx.documentfile.provider.DocumentFile;

public class ImportUriTask extends BackgroundTask {
	public final BackupFragment2 fragment;

	public final DocumentFile documentSource;

	@Override
	public void onCancel() {}

	@Override
	public void onConfirm() {
		RestoreDialog dialog = new RestoreDialog(fragment.requireContext());
		Uri uri = documentSource.getUri();

		dialog.dialog.show();
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(
				new BackupFileTask(dialog, uri, 1));
		executor.shutdown();
	}

	public ImportUriTask(BackupFragment2 fragment, Context context,
	                     String title, String message,
	                     DocumentFile documentSource) {
		super(context, title, message);

		this.fragment = fragment;
		this.documentSource = documentSource;
	}
}
