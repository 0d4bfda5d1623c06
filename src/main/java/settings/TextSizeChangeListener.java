package settings;

import android.widget.SeekBar;

import com.valvarel.WordCounter.free.ui.preference.FragmentEditorSettings;

import app.util.AppUtils;

/**
 * Keeps the editor settings preview and its label in step with the seek bar, and stores the
 * value when the drag ends.
 */
public final class TextSizeChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final FragmentEditorSettings fragment;

    public TextSizeChangeListener(FragmentEditorSettings fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress < 10) {
            seekBar.setProgress(10);
            progress = 10;
        }
        fragment.textSize = progress;
        fragment.binding.textViewEditorSampleText.setTextSize(progress);
        fragment.binding.textViewEditorTextSizeValue.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.preferences.edit().putInt("TextSize", fragment.textSize).apply();
    }
}
