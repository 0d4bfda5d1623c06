/*
 * Checks a picked import stream for name conflicts before anything is written, as a ProgressDialog
 * task. runInBackground passes the stream to DocumentStore.readConflictInfo, which can also fail
 * with a zip4j ZipException. onFinished then shows ImportConflictHandler when the result reports a
 * conflict, or else starts FragmentLocalDocument.runAsyncTask with overwrite false. Any failure
 * ends in a fatal-error toast.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.activity.result.ActivityResult;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.ImportConflictDialog;

import java.io.IOException;
import java.io.InputStream;

import net.lingala.zip4j.exception.ZipException;
import app.dialog.ProgressDialog;
import app.docs.ConflictedDocInfo;
import app.util.AppUtils;

public class ImportStreamTask extends ProgressDialog {
    private final ActivityResult result;

    /**
     * Set by each failure path: a null result, a missing page, or an IO or zip exception.
     */
    public boolean failed = false;

    public final FragmentLocalDocument fragment;
    /**
     * Read by onFinished and by ImportConflictHandler through its outer field.
     */
    public ConflictedDocInfo importResult;

    public ImportStreamTask(FragmentLocalDocument document, Context context, String title, String message, boolean cancelable, ActivityResult result) {
        super(context, title, message, cancelable);

        this.fragment = document;

        this.result = result;
    }

    @Override
    public void runInBackground() {
        Uri uri = result.getData().getData();

        ContentResolver contentResolver = fragment.requireContext().getContentResolver();
        InputStream in = null;
        try {
            in = contentResolver.openInputStream(uri);

            if (fragment.documentPage != null) {
                importResult = fragment.documentStore.readConflictInfo(in, "folders", fragment.currentFolderName, fragment.sharedViewModel.getWordList());
                // A null result counts as failure, so in this branch onFinished reads importResult
                // only when it was returned.
                if (null == importResult) {
                    failed = true;
                }
            } else {
                // Without the page, there is no folder to import into.
                failed = true;
            }

            // The stream is closed here on the normal path and in the catch block when reading
            // throws.
            in.close();
        } catch (IOException | ZipException e) {
            failed = true;
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void onFinished() {
        if (!failed) {
            // Without a conflict there is nothing to overwrite, so the import starts at once with
            // overwrite false.
            if (importResult.hasConflict) {
                new ImportConflictHandler(this).show();
            } else {
                FragmentLocalDocument.runAsyncTask(fragment, importResult, false);
            }
        } else {
            AppUtils.showToast(fragment.requireContext(), fragment.getString(R.string.operation_failed_fatal_error));
        }
    }

    /**
     * The conflict dialog of one import; its Override and Keep both buttons reach the import
     * through outer.
     */
    public static class ImportConflictHandler extends ImportConflictDialog {
        public final ImportStreamTask outer;

        /**
         * Must be built after runInBackground has set importResult, because that result is what
         * the dialog shows.
         */
        public ImportConflictHandler(ImportStreamTask outer) {
            super(outer.fragment.requireContext(), outer.importResult);
            this.outer = outer;
        }
    }
}
