package settings;

import android.widget.SeekBar;

import com.valvarel.WordCounter.free.ui.preference.FragmentEditorSettings;

import app.util.AppUtils;

/**
 * Keeps the editor settings preview and its label in step with the seek bar, and stores the
 * value when the drag ends.
 */
public final class TitleSizeChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final FragmentEditorSettings fragment;

    public TitleSizeChangeListener(FragmentEditorSettings fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress < 20) {
            seekBar.setProgress(20);
            progress = 20;
        }
        fragment.titleSize = progress;
        fragment.binding.textViewEditorSampleTitle.setTextSize(progress);
        fragment.binding.textViewEditorTitleSizeValue.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.preferences.edit().putInt("TitleSize", fragment.titleSize).apply();
    }
}
