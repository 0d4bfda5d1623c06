/*
 * Copies a checkbox's checked state into one of two boolean fields of the export settings
 * fragment, chosen by the kind given at construction: kind 0 sets includeTitle, and any other kind
 * sets justifyText.
 */
package app.pref.ui;

import android.widget.CompoundButton;

import com.valvarel.WordCounter.free.ui.preference.FragmentExportSettings;

public final class ExportCheckListener implements CompoundButton.OnCheckedChangeListener
{
	public final int                    kind;
	public final FragmentExportSettings settings;

	public ExportCheckListener(FragmentExportSettings s, int k)
	{
		this.kind = k;
		this.settings = s;
    }

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		FragmentExportSettings s = settings;
		switch (kind)
        {
			case 0: s.includeTitle = isChecked; return;
			default: s.justifyText = isChecked; return;
		}
    }
}
