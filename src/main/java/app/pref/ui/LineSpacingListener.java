/*
 * Live-previews line spacing from a seek bar and shows the raw value beside the sample text.
 */
package app.pref.ui;

import android.widget.SeekBar;

import com.valvarel.WordCounter.free.ui.preference.FragmentAppPreference;

public class LineSpacingListener implements SeekBar.OnSeekBarChangeListener {

	public final FragmentAppPreference preference;

	public LineSpacingListener(FragmentAppPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onProgressChanged(SeekBar seek, int progress, boolean touchBased) {
		
		preference.lineSpacing = progress;
		// Progress is the extra spacing added to each line, and the 1.0 multiplier keeps the
		// font's own spacing; e.g. progress 6 adds 6 pixels per line.
		preference.viewBinding.textViewEditorSampleText.setLineSpacing(preference.lineSpacing, 1.0F);

		preference.viewBinding.textViewEditorLineSpacingValue.setText(String.valueOf(preference.lineSpacing));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {

	}
	
}
