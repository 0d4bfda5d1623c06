package drivetest;

import android.widget.ProgressBar;

import com.valvarel.WordCounter.free.ui.fragment.FragmentGoogleDriveTest;

/**
 * Shows a transfer's progress on the Drive test screen; runs on the main thread.
 */
public final class ProgressUpdater implements Runnable {
    public final FragmentGoogleDriveTest fragment;
    public final int percentage;

    public ProgressUpdater(FragmentGoogleDriveTest fragment, int percentage) {
        this.fragment = fragment;
        this.percentage = percentage;
    }

    @Override
    public void run() {
        if (fragment.binding != null) {
            ((ProgressBar) fragment.binding.progressBar).setProgress(percentage);
        }
    }
}
