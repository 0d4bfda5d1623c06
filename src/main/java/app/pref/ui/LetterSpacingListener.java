/*
 * Live-previews letter spacing from a seek bar. The raw progress is stored in the fragment and
 * shown in the label, while the sample text gets it after conversion by AppUtils.toScale.
 */
package app.pref.ui;

import android.widget.SeekBar;

import com.valvarel.WordCounter.free.ui.preference.FragmentAppPreference;

import app.util.AppUtils;

public class LetterSpacingListener implements SeekBar.OnSeekBarChangeListener {

	public final FragmentAppPreference preference;


	public LetterSpacingListener(FragmentAppPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onProgressChanged(SeekBar seek, int progress, boolean touchBased) {
		
		// There is no lower bound here, so progress 0 is accepted as it is.
		preference.letterSpacing = progress;
		preference.viewBinding.textViewEditorSampleText.setLetterSpacing(AppUtils.toScale(preference.letterSpacing));

		preference.viewBinding.textViewEditorLetterSpacingValue.setText(String.valueOf(preference.letterSpacing));
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seek) {
	
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seek) {
	
	}
}
