package drivetest;

import android.content.Intent;
import android.view.View;

import com.valvarel.WordCounter.free.ui.fragment.CreateTestFileTask;
import com.valvarel.WordCounter.free.ui.fragment.FragmentGoogleDriveTest;

/**
 * Drive test buttons: 0 uploads the test file (signing in first), 1 picks a file to upload.
 */
public final class ButtonActions implements View.OnClickListener {
    public final FragmentGoogleDriveTest fragment;
    public final int mode;

    public ButtonActions(FragmentGoogleDriveTest fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 0) {
            if (fragment.driveHelper == null) {
                fragment.signIn();
                return;
            }
            new CreateTestFileTask(fragment, fragment.requireContext()).execute();
        } else {
            if (fragment.driveHelper == null) {
                fragment.signIn();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            fragment.filePickerLauncher.launch(intent);
        }
    }
}
