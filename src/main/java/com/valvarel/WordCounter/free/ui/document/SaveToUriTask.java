/*
 * Copies the temporary file compiled by FragmentExportDocument to the URI the user picked, under
 * the fragment's outputName. It posts a success or failure toast through the fragment's
 * main-thread handler, and the temporary file is deleted in every case.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.valvarel.WordCounter.free.R;

import java.io.IOException;
import java.io.OutputStream;

import tasks.SaveTask;

import utils.DocumentFileWriter;

public class SaveToUriTask extends SaveTask {
    public final FragmentExportDocument document;
    public final Uri uri;

    public SaveToUriTask(FragmentExportDocument document, Context context, String docName, String shortType, boolean trans, Uri uri) {
        super(context, docName, shortType, trans);
        this.document = document;
        this.uri = uri;
    }

    @Override
    public void saveInBackground() {
        try {
            OutputStream outputStream = DocumentFileWriter.openOutputStream(document.p0(), uri, document.outputName);
            // A null stream shows no toast, but the finally block still deletes the temporary
            // file.
            if (outputStream != null) {
                try {
                    DocumentFileWriter.copy(document.outputFile, outputStream);
                } finally {
                    // The stream is closed even if the copy throws. That exception then reaches
                    // the catch below and shows the failure toast.
                    outputStream.close();
                }
                document.mainHandler.post(() -> Toast.makeText(document.p0(), R.string.folder_exported_success, Toast.LENGTH_SHORT).show());
            }
        } catch (IOException e){
            document.mainHandler.post(() -> Toast.makeText(document.p0(), R.string.failed_to_export_the_file, Toast.LENGTH_LONG).show());
        } finally {
            if(document.outputFile != null){
                document.outputFile.delete();
            }
        }
    }

    @Override
    public void onSaveComplete() {

    }
}
