/*
 * Live-previews the editor text size as its seek bar moves: the value is stored in the fragment,
 * the sample text is resized and the number beside it is updated.
 */
package app.pref.ui;

import android.widget.SeekBar;

import com.valvarel.WordCounter.free.ui.preference.FragmentAppPreference;

public class EditorFontSizeListener implements SeekBar.OnSeekBarChangeListener {

	public final FragmentAppPreference preference;


	public EditorFontSizeListener(FragmentAppPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onProgressChanged(SeekBar seek, int progress, boolean touchBased) {

		// Sizes below 10 are pushed back to 10; e.g. dragging to 4 snaps the bar to 10 and stores
		// 10. The setProgress call can call back here with 10, which passes straight through.
		if(progress < 10){
			seek.setProgress(10);
			progress = 10;
		}

		preference.textSize = progress;
		preference.viewBinding.textViewEditorSampleText.setTextSize(preference.textSize);

		preference.viewBinding.textViewEditorTextSizeValue.setText(String.valueOf(preference.textSize));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {

	}
}
