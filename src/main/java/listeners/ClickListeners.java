/*
 * Dispatches developer-screen button clicks by mode. Each branch casts the held fragment to the
 * screen type it expects, so a listener built with another fragment type fails with a
 * ClassCastException on click. The two Drive branches only start sign-in while no Drive helper
 * exists, and their task runs on a later click. Mode 13 builds a dialog whose rows each pass a
 * method-name string to chooseDocument.
 */
package listeners;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.LineByLineOptionsDialog;
import com.valvarel.WordCounter.free.ui.fragment.FragmentDevTools;
import com.valvarel.WordCounter.free.ui.fragment.FragmentGoogleDriveTest;
import com.valvarel.WordCounter.free.ui.fragment.ReadTestFileTask;
import com.valvarel.WordCounter.free.ui.fragment.RecoveryKeyDialog;
import com.valvarel.WordCounter.free.ui.fragment.UploadFileTask;

/**
 * Buttons of the developer screens: 11 asks for the recovery key of the master PIN, 12 uploads a
 * large generated file, 13 picks a repair and then the document it runs on, 14 reads the test
 * file back from Drive.
 */
public final class ClickListeners implements View.OnClickListener {
    public final Fragment fragment;
    public final int mode;

    public ClickListeners(Fragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 11: {
                FragmentDevTools tools = (FragmentDevTools) fragment;
                // The dialog is given the fragment itself, not only its context.
                new RecoveryKeyDialog(tools, tools.requireContext(), tools.getString(R.string.master_lock), "Recovery key").show();
                break;
            }
            case 12: {
                FragmentGoogleDriveTest test = (FragmentGoogleDriveTest) fragment;
                // Only sign-in is started and nothing is queued, so the upload needs another tap
                // after signing in.
                if (test.driveHelper == null) {
                    test.signIn();
                    break;
                }
                new UploadFileTask(test, test.requireContext(), null).execute();
                break;
            }
            case 13: {
                final FragmentDevTools tools = (FragmentDevTools) fragment;
                LineByLineOptionsDialog dialog = new LineByLineOptionsDialog(tools.requireContext());
                // Each row pairs the label shown in the dialog with the identifier handed to
                // chooseDocument; for example, tapping "Auto fix" calls
                // chooseDocument("actionAutoFix").
                String[][] actions = {{"Diagnose", "actionDiagnose"}, {"Auto fix", "actionAutoFix"},
                        {"Roll back to the last version", "actionRollback"}, {"Recover the text only", "actionRecover2TextOnly"}};
                // action is final so each anonymous listener captures the row it was built for.
                for (final String[] action : actions) {
                    dialog.addTextOption(action[0], R.drawable.ic_check_24, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tools.chooseDocument(action[1]);
                        }
                    });
                }
                dialog.show();
                break;
            }
            // Every mode other than 11, 12 and 13 lands here, not only 14.
            default: {
                FragmentGoogleDriveTest test = (FragmentGoogleDriveTest) fragment;
                // Same guard as the upload branch: without a Drive helper this click only starts
                // sign-in.
                if (test.driveHelper == null) {
                    test.signIn();
                    break;
                }
                new ReadTestFileTask(test, test.requireContext()).execute();
            }
        }
    }
}
