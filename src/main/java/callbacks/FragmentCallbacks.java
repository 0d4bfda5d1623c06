package callbacks;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnSuccessListener;
import com.valvarel.WordCounter.free.ui.fragment.FragmentDevTools;
import com.valvarel.WordCounter.free.ui.fragment.FragmentGoogleDriveTest;

import gdrive.DriveHelper;

/**
 * Results for the developer screens: mode 10 is the storage permission answer of the developer
 * tools, mode 11 a successful Google sign-in on the Drive test screen.
 */
public final class FragmentCallbacks implements ActivityResultCallback<Boolean>, OnSuccessListener<GoogleSignInAccount> {
    public final Fragment fragment;
    public final int mode;

    public FragmentCallbacks(Fragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        // asked once; a refusal is not asked again on this screen
        ((FragmentDevTools) fragment).storagePermissionAsked = true;
    }

    @Override
    public void onSuccess(GoogleSignInAccount account) {
        FragmentGoogleDriveTest test = (FragmentGoogleDriveTest) fragment;
        test.driveHelper = new DriveHelper(test.requireContext(), account);
    }
}
