package com.valvarel.WordCounter.free.ui.document;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.activity.result.ActivityResult;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.bsd.ImportConflictDialog;

import java.io.IOException;
import java.io.InputStream;

import app.crypto.CryptoException;
import app.dialog.ProgressDialog;
import app.docs.ConflictedDocInfo;
import app.util.AppUtils;

/**
 * Reads conflict info for importing the picked stream into the current folder. On a conflict the
 * user chooses in a dialog; otherwise the operation runs with overwrite false.
 */
public class ImportStreamTask extends ProgressDialog {
    private final ActivityResult result;

    public boolean failed = false;

    private final FragmentLocalDocument document;
    public ConflictedDocInfo conflictInfo;

    public ImportStreamTask(FragmentLocalDocument document, Context context, String title, String message, boolean cancelable, ActivityResult result) {
        super(context, title, message, cancelable);

        this.document = document;

        this.result = result;
    }

    @Override
    public void runInBackground() {
        Uri uri = result.e.getData();

        ContentResolver contentResolver = document.m0().getContentResolver();
        InputStream in;
        try {
            in = contentResolver.openInputStream(uri);

            if (document.documentPage != null) {
                conflictInfo = document.documentStore.readConflictInfo(in, "folders", document.currentFolderName, document.sharedViewModel.getWordList());
                // A null result counts as failure, so in this branch onFinished reads conflictInfo
                // only when it was returned.
                if (null == conflictInfo) {
                    failed = true;
                }
            }

            in.close();
        } catch (IOException | CryptoException e) {
            failed = true;
        }
    }

    @Override
    public void onFinished() {
        if (!failed) {
            if (conflictInfo.hasConflict) {
                new ImportConflictDialog(document.m0(), conflictInfo) {
                }.show();
            } else {
                FragmentLocalDocument.runAsyncTask(document, conflictInfo, false);
            }
        } else {
            AppUtils.showToast(document.m0(), document.I(R.string.operation_failed_fatal_error));
        }
    }
}
