/*
 * Notification dialog shown when auto backup is opened without a usable home folder; pressing OK
 * goes straight to the fragment's export-folder chooser so a folder can be picked.
 */
package app.pref.ui;

import android.content.Context;

import com.valvarel.WordCounter.free.ui.preference.FragmentAppPreference;

import app.dialog.NotificationDialog;

public class HomeFolderMissingDialog extends NotificationDialog {
	public final FragmentAppPreference preference;

	public HomeFolderMissingDialog(FragmentAppPreference preference, Context context, String title, String message, Integer icon) {
		super(context, title, message, icon);
		this.preference = preference;
	}

	@Override
	public void onOkClicked() {
		preference.chooseExportFolder();
	}
}
