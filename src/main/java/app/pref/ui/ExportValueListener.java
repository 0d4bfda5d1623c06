/*
 * Receives the number chosen in a picker and writes it back to the export settings fragment. Kind
 * 0 stores it as lineHeight and shows the raw number on its button. Any other kind stores it as
 * textMargin and shows it with a " mm" suffix.
 */
package app.pref.ui;

import android.widget.Button;

import com.valvarel.WordCounter.free.ui.actions.NumberPickerDialog;
import com.valvarel.WordCounter.free.ui.preference.FragmentExportSettings;

public final class ExportValueListener implements NumberPickerDialog.ValueSelectedListener
{
	public final int                    kind;
	public final FragmentExportSettings settings;

	public ExportValueListener(FragmentExportSettings s, int k)
	{
		this.kind = k;
		this.settings = s;
    }

	@Override
	public final void onValueSelected(int v)
	{
		FragmentExportSettings s = settings;
		switch (kind)
        {
			case 0:
				s.lineHeight = v;
				((Button) (s.binding.btnSetTextLineHeight)).setText(String.valueOf(v));
                return;
			
			default:
                s.textMargin = v;
				((Button) (s.binding.btnSetTextMargin)).setText(
					String.valueOf(s.textMargin) + " mm"
				);
                return;
		}
	}
}
