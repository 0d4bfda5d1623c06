package com.valvarel.WordCounter.free.ui.fragment;

import android.app.Activity;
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
import com.google.android.gms.common.api.Status;
import com.google.android.material.datepicker.q_2;
import com.valvarel.WordCounter.free.R;

import common.CommonUtils;

import databinding.GoogleDriveTestBinding;

import drivetest.ButtonActions;
import drivetest.ProgressUpdater;

import gdrive.DriveHelper;

import java.util.concurrent.Executor;

import listeners.ClickListeners;

import progress.ProgressListener;

import r6.j_2;
import r6.l_2;
import r6.p_2;

import signin.SignInListeners;

/**
 * Test screen for Drive upload and download. Progress callbacks may arrive from any thread and are
 * moved to the main thread.
 */
public class FragmentGoogleDriveTest extends Fragment implements ProgressListener {

    public static final int DEFAULT_STATE = 0;

    public GoogleDriveTestBinding binding;

    public String testFileName = "test.txt";
    public DriveHelper driveHelper;

    /**
     * Bound to the main looper so progress updates can touch views.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public ActivityResultLauncher<Intent> filePickerLauncher;

    public FragmentGoogleDriveTest() {
        // Launchers are registered in the constructor because registration must happen before the
        // fragment is created.
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();

            // Build the sign-in result from the returned intent
            v5.b_2 signInResult;
            // With no intent, or no account in it, the result carries no account. A missing status
            // falls back to Status.l.
            if (data == null) {
                signInResult = new v5.b_2(null, Status.l);
            } else {
                Status status = (Status) data.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount account = (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
                if (account == null) {
                    signInResult = new v5.b_2(null, status == null ? Status.l : status);
                } else {
                    // When an account is present, its status extra is ignored and Status.j is
                    // used.
                    signInResult = new v5.b_2(account, Status.j);
                }
            }

            GoogleSignInAccount acc = signInResult.f;
            p_2 task;
            // Success needs both the status check and a non-null account. Otherwise the status is
            // turned into an exception that fails the task.
            if (signInResult.e.d() && acc != null) {
                task = new p_2<>();
                task.e(acc);
            } else {
                y5.b_2 exception = CommonUtils.toApiException(signInResult.e);
                task = new p_2<>();
                task.d(exception);
            }

            Executor executor = r6.g_2.a;
            task.b.a(new j_2(executor, new FragmentCallbacks(this, 11)));
            task.g();
            task.b.a(new l_2<>(executor, new SignInListeners(this, 8)));
            task.g();
        });

        filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // A cancelled pick or a result with no data starts no upload. A null Uri inside the
            // data is still passed on.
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

        View root = inflater.inflate(R.layout.fragment_googledrive_test, container, false);

        // The required views are looked up one after another. id keeps the last one tried, so the
        // exception below names the first missing view.
        int id = R.id.btnDownload;
        Button downloadButton = CommonUtils.findChildViewById(root, id);
        if (downloadButton != null) {
            id = R.id.btnSelectFile;
            Button selectFileButton = CommonUtils.findChildViewById(root, id);
            if (selectFileButton != null) {
                id = R.id.btnUpload;
                Button uploadButton = CommonUtils.findChildViewById(root, id);
                if (uploadButton != null) {
                    id = R.id.btnUploadLargeFile;
                    Button uploadLargeFileButton = CommonUtils.findChildViewById(root, id);
                    if (uploadLargeFileButton != null) {
                        id = R.id.fileName;
                        TextView fileName = CommonUtils.findChildViewById(root, id);
                        if (fileName != null) {
                            id = R.id.progressBar;
                            ProgressBar progressBar = CommonUtils.findChildViewById(root, id);
                            if (progressBar != null) {
                                id = R.id.text;
                                EditText text = CommonUtils.findChildViewById(root, id);
                                if (text != null) {
                                    binding = new GoogleDriveTestBinding((ConstraintLayout) root, downloadButton, selectFileButton,
                                            uploadButton, uploadLargeFileButton, fileName, progressBar, text);

                                    // The upload button is wired through the local reference and
                                    // the others through binding; both refer to the same views.
                                    uploadButton.setOnClickListener(new ButtonActions(this, 0));

                                    ((Button) binding.downloadButton).setOnClickListener(new ClickListeners(this, 14));

                                    ((Button) binding.uploadLargeFileButton).setOnClickListener(new q_2(this, 12));

                                    ((Button) binding.selectFileButton).setOnClickListener(new ButtonActions(this, 1));

                                    return (ConstraintLayout) binding.root;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when one of the lookups above returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onProgress(int percentage) {
        // Each call posts its own update to the main thread, so updates run in call order.
        mainHandler.post(new ProgressUpdater(this, percentage));
    }
}
