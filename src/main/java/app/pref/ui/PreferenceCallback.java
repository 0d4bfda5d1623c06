/*
 * Receives results for the preference screen: picked version-history counts, a permission request
 * result and a folder picker result, the last two told apart by the request code given at
 * construction. A chosen folder is kept with a persistable URI grant, saved to prefs and mirrored
 * into the fragment.
 */
package app.pref.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.documentfile.provider.DocumentFile;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.ExplainerSheet;
import com.valvarel.WordCounter.free.ui.actions.NumberPickerDialog;
import com.valvarel.WordCounter.free.ui.preference.FragmentAppPreference;

import callback.ResultCallback;
import app.util.AppUtils;
import app.util.DismissClickListener;

public final class PreferenceCallback implements ActivityResultCallback<Object>, ResultCallback, NumberPickerDialog.ValueSelectedListener {
	/**
	 * Chooses the branch in onActivityResult: 0 expects a Boolean permission result, and every
	 * other code expects an ActivityResult.
	 */
	public final int requestCode;
	public final FragmentAppPreference preference;

	public PreferenceCallback(FragmentAppPreference preference, int requestCode) {
		this.requestCode = requestCode;
		this.preference = preference;
	}

	@Override
	public void onValueSelected(int value) {

		final FragmentAppPreference preference = this.preference;

		// Counts up to 4 are applied directly. A higher count, e.g. 6, is kept only when
		// AppUtils.isSettingsValid passes; otherwise the count is set to 4 and an explainer sheet
		// says why.
		if(value > 4) {
			// more than 4 iterations is limited unless the settings check passes
			if(!AppUtils.isSettingsValid(preference.prefs)) {
				preference.versionHistoryIteration = 4;
				preference.updateVersionHistoryText();
				final ExplainerSheet exp = new ExplainerSheet(preference.requireActivity(), preference.getString(R.string.history_version_iteration_max_limit), preference.getString(R.string.history_version_iteration_max_limit_explain));
				exp.setButton(R.string.ok, new DismissClickListener(exp, 1));
				exp.show();
			}
			else {
				preference.versionHistoryIteration = value;
				preference.updateVersionHistoryText();
			}
		}
		else {
			preference.versionHistoryIteration = value;
			preference.updateVersionHistoryText();
		}
	}

	@Override
	public void onActivityResult(Object granted) {

		final FragmentAppPreference preference = this.preference;

		switch (requestCode) {

			case 0:
				// The flag is stored either way, and a denial also shows a toast.
				if((Boolean) granted) preference.permissionRequested = true;
				else {
					AppUtils.showToast(preference.requireContext(), "Permission Denied");
					preference.permissionRequested = false;
				}
				break;

			default:
				final ActivityResult result = (ActivityResult) granted;
				if(result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
					// The tree URI must give a DocumentFile before anything is saved; on cancel or
					// missing data nothing changes.
					if(DocumentFile.fromTreeUri(preference.requireContext(), result.getData().getData()) != null) {

						final Uri uri = result.getData().getData();

						// The grant is made persistable so the folder stays usable later; the
						// auto-backup check in PreferenceClickListener looks for this exact URI
						// among the persisted grants.
						preference.requireContext().getContentResolver().takePersistableUriPermission(result.getData().getData(),
								Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						preference.prefs.edit().putString("EDUri", uri.toString()).apply();

						preference.exportUri = uri.toString();

						preference.updateExportUriText();
					}
				}
		}
	}
}
