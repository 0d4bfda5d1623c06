/*
 * Imports one file the user picked into the folder on screen of FragmentLocalDocument, as a
 * ProgressDialog task. runInBackground opens the returned URI, reads the file's display name and
 * hands the stream to DocumentStore.importDocument. onFinished refreshes the list and shows a
 * success toast only when the import reported success.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.activity.result.ActivityResult;

import com.valvarel.WordCounter.free.R;

import java.io.IOException;
import java.io.InputStream;

import app.dialog.ProgressDialog;
import app.docs.DocumentStore;
import app.util.AppUtils;

public class ImportFileTask extends ProgressDialog {
    private final String fileType;
    private final ActivityResult result;

    /**
     * Starts false and stays false after an IOException or when the page is missing, so onFinished
     * then does nothing.
     */
    public boolean succeeded = false;

    private final FragmentLocalDocument document;

    public ImportFileTask(FragmentLocalDocument document, Context context, String title, String message, boolean cancelable, ActivityResult result, String fileType) {
        super(context, title, message, cancelable);

        this.document = document;

        this.result = result;
        this.fileType = fileType;
    }

    @Override
    public void runInBackground() {
        Uri uri = result.getData().getData();

        ContentResolver contentResolver = document.requireContext().getContentResolver();
        InputStream in = null;
        try {
            in = contentResolver.openInputStream(uri);

            if (document.documentPage != null) {
                DocumentStore dm = document.documentStore;
                String fileType = ImportFileTask.this.fileType;

                // The file name comes from the "_display_name" column of the first row and is
                // passed to the store as the source name.
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                int columnIndex = cursor.getColumnIndex("_display_name");
                cursor.moveToFirst();
                String src = cursor.getString(columnIndex);
                cursor.close();

                // Imports into the "folders" area under the current folder, using the shared view
                // model's word list.
                succeeded = dm.importDocument(fileType, src, in, "folders", document.currentFolderName, document.sharedViewModel.getWordList());
            }
        } catch (IOException e) {
            succeeded = false;
        } finally {
            // Closing in finally releases the stream on both success and failure.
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
        if (succeeded) {
            document.refreshList();
            AppUtils.showToast(document.requireContext(), document.getString(R.string.success));
        }
    }
}
