/*
 * Drives the letter-spacing preview. Each progress change updates the fragment's letterSpacing,
 * the sample text and the value label. The value is written to the preferences only when a touch
 * drag ends, so a change made without touching the bar is shown but not stored.
 */
package settings;

import android.widget.SeekBar;

import com.valvarel.WordCounter.free.ui.preference.FragmentEditorSettings;

import app.util.AppUtils;

/**
 * Keeps the editor settings preview and its label in step with the seek bar, and stores the
 * value when the drag ends.
 */
public final class LetterSpacingChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final FragmentEditorSettings fragment;

    public LetterSpacingChangeListener(FragmentEditorSettings fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A negative progress is clamped to 0 and written back to the bar.
        if (progress < 0) {
            seekBar.setProgress(0);
            progress = 0;
        }
        fragment.letterSpacing = progress;
        fragment.binding.textViewEditorSampleText.setLetterSpacing(AppUtils.toScale(progress));
        fragment.binding.textViewEditorLetterSpacingValue.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Stores the last value that onProgressChanged left in letterSpacing.
        fragment.preferences.edit().putInt("CLETTER_SPACING", fragment.letterSpacing).apply();
    }
}
