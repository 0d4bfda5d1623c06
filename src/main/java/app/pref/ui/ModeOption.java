/*
 * A seek-value dialog whose chosen value becomes the preference fragment's cursorPositionType,
 * after which the fragment refreshes its label. The title and message are resolved from resource
 * ids through the context.
 */
package app.pref.ui;

import android.content.Context;

import app.dialog.SeekValueDialog;
import com.valvarel.WordCounter.free.ui.preference.FragmentAppPreference;

public class ModeOption extends SeekValueDialog
{
	public final FragmentAppPreference preference;
	
	public ModeOption(FragmentAppPreference preference, Context context, int titleRes, int msgRes)
	{
		super(context, context.getString(titleRes), context.getString(msgRes));
		this.preference = preference;
	}
	
	@Override
	public void onValueSelected(int selectedValue)
	{
		preference.cursorPositionType = selectedValue;
		preference.updateCursorPositionText();
	}
}
