/*
 * Stores the option picked in a seek-value dialog as the fragment's trash bin size and refreshes
 * its label. The value is the chosen index among the five labels that PreferenceClickListener
 * sets.
 */
package app.pref.ui;

import android.content.Context;

import com.valvarel.WordCounter.free.ui.preference.FragmentAppPreference;

import app.dialog.SeekValueDialog;

public class TrashBinSizeDialog extends SeekValueDialog {

	public final FragmentAppPreference preference;

	public TrashBinSizeDialog(FragmentAppPreference preference, Context context, int titleResId, int messageResId) {
		super(context, context.getString(titleResId), context.getString(messageResId));
		this.preference = preference;
	}

	@Override
	public void onValueSelected(int value) {
		preference.trashBinSize = value;
		preference.updateTrashBinSizeText();
	}
}
