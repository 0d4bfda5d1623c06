/*
 * Uploads a file to Drive from a background task and reports the outcome afterwards.
 * doInBackground chooses the source, either the picked Uri with its name and size from the content
 * resolver or a zero-filled in-memory buffer. It wraps that source in a stream that counts the
 * bytes read and sends percent progress to the test fragment, then creates the file through the
 * Drive client. onPostExecute shows the returned name and a toast; uploadedName is the only state
 * passed between the two steps.
 */
package com.valvarel.WordCounter.free.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.google.api.services.drive.model.File;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.util.AppUtils;
import tasks.BackgroundTask;

/**
 * Uploads the picked file to the Drive root, reporting progress; without a Uri it uploads a
 * generated 5 MB test file instead.
 */
public class UploadFileTask extends BackgroundTask {

    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes. It is also the size assumed when the Uri's query returns
     * no row.
     */
    public static final int LARGE_FILE_SIZE = 5 * 1024 * 1024;

    public final FragmentGoogleDriveTest test;
    public final Uri source;
    /**
     * null means the upload failed.
     */
    public String uploadedName;

    public UploadFileTask(FragmentGoogleDriveTest test, Context context, Uri source) {
        super(context);
        this.test = test;
        this.source = source;
    }

    @Override
    public void doInBackground() {
        String name = "LargeTestFile.bin";
        long size = LARGE_FILE_SIZE;
        InputStream input = null;
        try {
            if (source != null) {
                // A returned row fills in the name and size; a null or empty cursor keeps the test
                // name and the 5 MB size. getColumnIndexOrThrow throws if a column is missing,
                // which ends in the catch below.
                try (Cursor cursor = context.getContentResolver().query(source, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                        size = cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
                    }
                }
                input = context.getContentResolver().openInputStream(source);
            } else {
                input = new ByteArrayInputStream(new byte[LARGE_FILE_SIZE]);
            }
            // Kept at least 1 so the percent division never divides by zero. With a reported size
            // of 0, the first bytes read already report 100.
            final long total = Math.max(size, 1);
            InputStream counting = new FilterInputStream(input) {
                long done = 0;

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    // Only this bulk read is counted; the single-byte read() passes through
                    // uncounted.
                    int read = super.read(b, off, len);
                    if (read > 0) {
                        done += read;
                        // Percent is done × 100 / total, computed in long and capped at 100 in
                        // case more bytes arrive than the reported size. For example, 2,621,440 of
                        // 5,242,880 bytes gives 50.
                        test.onProgress((int) Math.min(100, done * 100 / total));
                    }
                    return read;
                }
            };
            File metadata = new File().setName(name);
            uploadedName = test.driveHelper.drive.files().create(metadata, counting).execute().getName();
        } catch (Exception e) {
            // Any failure, whether in the query, the stream or the Drive call, leaves the name
            // null, and onPostExecute then reports a failure.
            uploadedName = null;
        } finally {
            // The counting wrapper holds nothing of its own, so closing input here is enough.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void onPostExecute() {
        // binding is null once the fragment's view is gone. The toast still shows, because it
        // needs only the context.
        if (test.binding != null && uploadedName != null) {
            ((android.widget.TextView) test.binding.fileName).setText(uploadedName);
        }
        AppUtils.showToast(context, uploadedName != null ? "Success" : "Upload failed");
    }
}
