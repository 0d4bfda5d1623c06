/*
 * Applies a seek bar's progress as the notes text size. It stores the size in the preference
 * fragment and resizes the sample document item's content, date and title live, then updates the
 * numeric label.
 */
package app.pref.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import com.valvarel.WordCounter.free.ui.preference.FragmentAppPreference;

public class TextSizeListener implements SeekBar.OnSeekBarChangeListener
{
	public final FragmentAppPreference preference;
	
	public TextSizeListener(FragmentAppPreference preference)
	{this.preference = preference;}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// The text size never goes below 10
		if (progress < 10) {
			progress = 10;
			// Writing the clamped value back moves the thumb to 10, so a bar dragged to 4 both
			// shows and applies 10.
			seekBar.setProgress(progress);
		}
		// Content and date use the size unchanged, while the title gets 1.1 times it, so progress
		// 20 gives a title size of 22.
		preference.notesTextSize = progress;
		((TextView) preference.viewBinding.containerDocumentItem.textContent).setTextSize(progress);
		((TextView) preference.viewBinding.containerDocumentItem.date).setTextSize(preference.notesTextSize);
		((TextView) preference.viewBinding.containerDocumentItem.textTitle).setTextSize(preference.notesTextSize * 1.1f);
		preference.viewBinding.textViewDocumentListTextSizeValue.setText(String.valueOf(preference.notesTextSize));
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{}
}
