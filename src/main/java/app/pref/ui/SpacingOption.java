/*
 * A seek-value dialog that stores the chosen value in the preference fragment's previewTextType,
 * then has the fragment update the matching label. The title and message strings are resolved from
 * resource ids.
 */
package app.pref.ui;

import android.content.Context;

import app.dialog.SeekValueDialog;
import com.valvarel.WordCounter.free.ui.preference.FragmentAppPreference;

public class SpacingOption extends SeekValueDialog
{
	public final FragmentAppPreference preference;
	
	public SpacingOption(FragmentAppPreference preference, Context context, int titleRes, int msgRes)
	{
		super(context, context.getString(titleRes), context.getString(msgRes));
		this.preference = preference;
	}
	
	@Override
	public void onValueSelected(int selectedValue)
	{
		preference.previewTextType = selectedValue;
		preference.updatePreviewTextTypeText();
	}
}
