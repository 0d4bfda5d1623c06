/*
 * Progress-dialog task that copies a prepared export file into a content Uri off the main thread
 * and reports the outcome through the fragment's main-thread handler, so result handling runs on
 * the UI thread.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;
import android.net.Uri;

import app.dialog.ProgressDialog;
import app.document2.ExportResultRunnable;

import java.io.IOException;
import java.io.OutputStream;

import app.util.FileUtils;

/**
 * Writes the fragment's exportFile to the chosen Uri in the background. It then posts 0 on
 * success, or 1 on IOException, back to the main thread.
 */
public class ExportFileTask extends ProgressDialog {
		public final MergeExportCallback parentTask;
        public final Uri uri;

        public ExportFileTask(MergeExportCallback task, Context context, String title,
                              String message, boolean cancelable, Uri uri) {
            super(context, title, message, cancelable);
            parentTask = task;
            this.uri = uri;
        }

        @Override
        public void runInBackground() {
            try {
                // openOutputStream throws FileNotFoundException, an IOException, so failing to
                // open the Uri also ends in result 1.
                OutputStream os = parentTask.fragment.requireContext().getContentResolver().openOutputStream(uri);
                FileUtils.copyToStream(parentTask.fragment.exportFile, os, true);
                parentTask.fragment.mainHandler.post(new ExportResultRunnable(this, 0));
            } catch (IOException ignored) {
                parentTask.fragment.mainHandler.post(new ExportResultRunnable(this, 1));
            }
        }

    /**
     * Left empty; the outcome is delivered only by the runnable posted from runInBackground.
     */
    @Override
    public void onFinished() {

    }
}
