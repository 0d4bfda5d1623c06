package app.document2;

import android.content.Context;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.document.FragmentLocalDocument;

import java.io.IOException;

import net.lingala.zip4j.exception.ZipException;

import app.dialog.ProgressDialog;
import app.docs.ConflictedDocInfo;
import app.util.AppUtils;

/**
 * Stores a conflicted item into the current folder in the background, then reports the outcome.
 * overwrite is passed straight to findConflicts.
 */
public class DocumentOperationTask extends ProgressDialog
{

    public final FragmentLocalDocument document;

    public final ConflictedDocInfo item;

    public final boolean overwrite;

    public boolean failed;

    public DocumentOperationTask(FragmentLocalDocument document, Context context, String header, String message, boolean cancelable, ConflictedDocInfo item, boolean overwrite) {
        super(context, header, message, cancelable);
        this.document = document;
        this.item = item;

        this.overwrite = overwrite;
    }

    @Override
    public void runInBackground() {
        try {
            document.documentStore.findConflicts(item, "folders", document.currentFolderName, overwrite);
        } catch (ZipException | IOException e) {
            // Zip and IO failures set failed, so onFinished shows the failure instead of the success
            // toast and the list refresh.
            failed = true;
        }
    }

    @Override
    public void onFinished() {
        // The list is refreshed only after a successful store.
        if (!failed) {
            AppUtils.showToast(document.requireContext(),document.getString(R.string.success));
            document.refreshList();
        } else {
            AppUtils.showToast(document.requireContext(),document.getString(R.string.operation_failed_fatal_error));
        }
    }
}
