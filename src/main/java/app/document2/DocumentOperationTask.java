package app.document2;

import android.content.Context;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.document.FragmentLocalDocument;

import java.io.IOException;

import crypto.CryptoException;
import dialog.ProgressTask;
import app.docs.ConflictedDocInfo;
import util.TextUtil;

/**
 * Stores a conflicted item into the current folder in the background, then reports the outcome.
 * overwrite is passed straight to storeItem.
 */
public class DocumentOperationTask extends ProgressTask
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
            document.documentStore.storeItem(item, "folders", document.currentFolderName, overwrite);
        } catch (CryptoException | IOException e) {
            // Crypto and IO failures set failed, so onFinished skips the success toast and the
            // list refresh.
            failed = true;
            TextUtil.showToast(document.m0(),document.I(R.string.operation_failed_fatal_error));
        }
    }

    @Override
    public void onFinished() {
        // The list is refreshed only after a successful store.
        if (!failed) {
            TextUtil.showToast(document.m0(),document.I(R.string.success));
            document.refreshList();
        }
    }
}
