package signin;

import com.google.android.gms.tasks.OnFailureListener;
import com.valvarel.WordCounter.free.ui.fragment.FragmentGoogleDriveTest;

import app.util.AppUtils;

/**
 * A failed Google sign-in on the Drive test screen (mode 8): the reason is shown.
 */
public final class SignInListeners implements OnFailureListener {
    public final FragmentGoogleDriveTest fragment;
    public final int mode;

    public SignInListeners(FragmentGoogleDriveTest fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onFailure(Exception e) {
        if (fragment.getContext() != null) {
            AppUtils.showToast(fragment.requireContext(), "Sign in failed: " + e.getMessage());
        }
    }
}
