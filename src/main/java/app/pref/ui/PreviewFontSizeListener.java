/*
 * Live-previews the sample title size from a seek bar, storing it in the fragment's titleSize and
 * showing the number in its label.
 */
package app.pref.ui;

import android.widget.SeekBar;

import com.valvarel.WordCounter.free.ui.preference.FragmentAppPreference;

public class PreviewFontSizeListener implements SeekBar.OnSeekBarChangeListener {

	public final FragmentAppPreference preference;


	public PreviewFontSizeListener(FragmentAppPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onProgressChanged(SeekBar seek, int progress, boolean touchBased) {

		// Titles cannot go below 20; e.g. progress 12 snaps the bar back and stores 20.
		if(progress < 20){
			seek.setProgress(20);
			progress = 20;
		}

		preference.titleSize = progress;
		preference.viewBinding.textViewEditorSampleTitle.setTextSize(preference.titleSize);

		preference.viewBinding.textViewEditorTitleSizeValue.setText(String.valueOf(preference.titleSize));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {

	}
}
