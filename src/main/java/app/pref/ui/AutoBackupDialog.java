/*
 * Turns the value picked in a seek-value dialog into the fragment's auto-backup settings and
 * refreshes the period label.
 */
package app.pref.ui;

import android.content.Context;

import com.valvarel.WordCounter.free.ui.preference.FragmentAppPreference;

import app.dialog.SeekValueDialog;

public class AutoBackupDialog extends SeekValueDialog {

	public final FragmentAppPreference preference;

	public AutoBackupDialog(FragmentAppPreference preference, Context context, int titleResId, int messageResId) {
		super(context, context.getString(titleResId), context.getString(messageResId));
		this.preference = preference;
	}

	@Override
	public void onValueSelected(int value) {
		// Zero means disabled. For example, 2 enables backup with period type 2, while 0 leaves
		// the last backupPeriodType untouched.
		if(value > 0) {
			preference.scheduledBackupEnabled = true;
			preference.backupPeriodType = value;
		}
		else preference.scheduledBackupEnabled = false;
		preference.updateBackupPeriodText();
	}
}
