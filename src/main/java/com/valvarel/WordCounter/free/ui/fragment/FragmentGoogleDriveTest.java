/*
 * Provides a Google Drive test screen with sign-in, picking a local file to upload, and buttons
 * whose listeners start the Drive operations. Both activity-result launchers are registered in the
 * constructor. A picked file's Uri is handed to UploadFileTask, and the sign-in Task result goes
 * to listener objects. driveHelper is built in onCreateView when an account is already signed in
 * and is read by the Drive tasks, while onProgress relays progress percentages to the UI thread
 * through mainHandler.
 */
package com.valvarel.WordCounter.free.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import callbacks.FragmentCallbacks;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.valvarel.WordCounter.free.R;

import app.util.FileUtils;

import databinding.GoogleDriveTestBinding;

import drivetest.ButtonActions;
import drivetest.ProgressUpdater;

import gdrive.DriveHelper;


import listeners.ClickListeners;

import progress.ProgressListener;


import signin.SignInListeners;

public class FragmentGoogleDriveTest extends Fragment implements ProgressListener {

    public static final int DEFAULT_STATE = 0;

    public GoogleDriveTestBinding binding;

    /**
     * The file name that ReadTestFileTask looks up in Drive.
     */
    public String testFileName = "test.txt";
    /**
     * Null until an account is known. The Drive tasks read it rather than building their own.
     */
    public DriveHelper driveHelper;

    /**
     * Bound to the main looper, so posted work runs on the UI thread no matter which thread posts
     * it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public ActivityResultLauncher<Intent> filePickerLauncher;

    public ActivityResultLauncher<Intent> signInLauncher;

    /**
     * Starts Google sign-in; where it cannot start, the failure is reported like a failed one.
     */
    public void signIn() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        try {
            signInLauncher.launch(GoogleSignIn.getClient(requireContext(), options).getSignInIntent());
        } catch (ActivityNotFoundException e) {
            new SignInListeners(this, 8).onFailure(e);
        }
    }

    public FragmentGoogleDriveTest() {
        // Launchers are registered in the constructor because registration must happen before the
        // fragment is created.
        // The sign-in result goes to FragmentCallbacks 11 on success and SignInListeners 8 on
        // failure.
        signInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // The result code is not checked. The Task resolves the account from the returned
            // Intent, and its outcome alone decides whether the success or the failure listener
            // runs.
            GoogleSignIn.getSignedInAccountFromIntent(result.getData())
                    .addOnSuccessListener(new FragmentCallbacks(this, 11))
                    .addOnFailureListener(new SignInListeners(this, 8));
        });

        filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Only an OK result with a non-null Intent starts an upload, so a cancelled pick does
            // nothing.
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();

                if (data != null) {
                    Uri src = data.getData();

                    new UploadFileTask(this, requireContext(), src).execute();
                }
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Each required view is looked up in turn, and id is updated before each lookup so the
        // final exception names the first missing one. For example, if the progress bar is absent,
        // id holds R.id.progressBar when the throw is reached.
        View root = inflater.inflate(R.layout.fragment_googledrive_test, container, false);

        int id = R.id.btnDownload;
        Button downloadButton = FileUtils.findChildViewById(root, id);
        if (downloadButton != null) {
            id = R.id.btnSelectFile;
            Button selectFileButton = FileUtils.findChildViewById(root, id);
            if (selectFileButton != null) {
                id = R.id.btnUpload;
                Button uploadButton = FileUtils.findChildViewById(root, id);
                if (uploadButton != null) {
                    id = R.id.btnUploadLargeFile;
                    Button uploadLargeFileButton = FileUtils.findChildViewById(root, id);
                    if (uploadLargeFileButton != null) {
                        id = R.id.fileName;
                        TextView fileName = FileUtils.findChildViewById(root, id);
                        if (fileName != null) {
                            id = R.id.progressBar;
                            ProgressBar progressBar = FileUtils.findChildViewById(root, id);
                            if (progressBar != null) {
                                id = R.id.text;
                                EditText text = FileUtils.findChildViewById(root, id);
                                if (text != null) {
                                    binding = new GoogleDriveTestBinding((ConstraintLayout) root, downloadButton, selectFileButton,
                                            uploadButton, uploadLargeFileButton, fileName, progressBar, text);
                                    // an account signed in before needs no new sign-in
                                    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(requireContext());
                                    // A new DriveHelper is made only for an account from an
                                    // earlier sign-in. Otherwise driveHelper keeps whatever value
                                    // it already had.
                                    if (account != null) {
                                        driveHelper = new DriveHelper(requireContext(), account);
                                    }

                                    uploadButton.setOnClickListener(new ButtonActions(this, 0));

                                    ((Button) binding.downloadButton).setOnClickListener(new ClickListeners(this, 14));

                                    ((Button) binding.uploadLargeFileButton).setOnClickListener(new ClickListeners(this, 12));

                                    ((Button) binding.selectFileButton).setOnClickListener(new ButtonActions(this, 1));

                                    return (ConstraintLayout) binding.root;
                                }
                            }
                        }
                    }
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the destroyed view is not kept, and code that reaches binding after this
        // point sees null.
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onProgress(int percentage) {
        // onProgress may be called off the UI thread, so the update is posted to mainHandler as a
        // ProgressUpdater rather than applied here.
        mainHandler.post(new ProgressUpdater(this, percentage));
    }
}
