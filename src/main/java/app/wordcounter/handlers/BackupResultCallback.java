/*
 * Receives both launcher results registered by BackupFragment. Mode 0 gets the Boolean from the
 * storage permission request, and any other mode gets the ActivityResult of a document picker. A
 * permission result only updates permissionGranted, with a toast on denial. A picker result is
 * dispatched on the fragment's pendingAction and starts a BackupFileTask on a one-thread executor:
 * mode 0 for a backup target, mode 1 for a restore source.
 */
package app.wordcounter.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.valvarel.WordCounter.free.R;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.dialog.BackupFileTask;
import app.dialog.RestoreDialog;
import app.util.AppUtils;

/**
 * Receives the results of the storage permission request and of the
 * backup file pickers.
 */
public final class BackupResultCallback implements ActivityResultCallback {
	public final int mode;

	public final BackupFragment fragment;

	public BackupResultCallback(BackupFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;
	}

	@Override
	public final void onActivityResult(Object result) {
		switch(this.mode) {
			case 0:
				final BackupFragment fragment4 = this.fragment;

				// Unboxes the Boolean that the RequestPermission contract delivers.
				boolean result4 = (Boolean) result;

				Objects.requireNonNull(fragment4);

				if(result4) {
					fragment4.permissionGranted = true;
				} else {
					AppUtils.showToast(
							fragment4.requireContext(), "Permission Denied");

					fragment4.permissionGranted = false;
				}

				return;
			default:
				final BackupFragment fragment2 = this.fragment;
				final ActivityResult result2 = (ActivityResult) result;

				Objects.requireNonNull(fragment2);

				// Proceeds only when the result code is -1 and an Intent came back; otherwise nothing happens.
				if(result2.getResultCode() == -1) {
					Intent data = result2.getData();

					if(data != null) {
						int action = fragment2.pendingAction;

						// A pendingAction of 0 means no operation was recorded, so the result is
						// reported as a fatal error.
						if(action == 0) {
							String message = fragment2
									.getString(R.string.operation_failed_fatal_error);

							Toast.makeText(fragment2.requireContext(), message,
									Toast.LENGTH_SHORT).show();
						} else if((action == 1) && (data.getData() != null)) {
							Context context2 = fragment2.requireContext();
							Uri uri = result2.getData().getData();
							RestoreDialog dialog2 = new RestoreDialog(context2);

							dialog2.dialog.show();
							ExecutorService executor2 = Executors.newSingleThreadExecutor();
							executor2.execute(
									new BackupFileTask(dialog2, uri, 0));
							executor2.shutdown();

							return;
						} else if(
								(fragment2.pendingAction == 2) && (result2.getData()
										.getData() != null)
						) {
							// Restore follows the same steps with mode 1. In either branch a
							// result without a Uri does nothing.
							Context context3 = fragment2.requireContext();
							Uri uri2 = result2.getData().getData();
							RestoreDialog dialog3 = new RestoreDialog(context3);

							dialog3.dialog.show();
							ExecutorService executor3 = Executors.newSingleThreadExecutor();
							executor3.execute(
									new BackupFileTask(dialog3, uri2, 1));
							executor3.shutdown();
						}
					}
				}

				return;
		}
	}
}
