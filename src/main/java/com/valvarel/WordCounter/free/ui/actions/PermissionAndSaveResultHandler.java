/*
 * Receives activity results on behalf of the document options performer. Mode 0 expects the
 * Boolean from a permission request and only reports the outcome in a toast. Other modes expect an
 * ActivityResult from a document picker. On RESULT_OK with a uri, the static temporary export file
 * is written into that document, deleted, and a success toast shown. A cancelled picker, missing
 * data or missing temporary file ends without any message.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.valvarel.WordCounter.free.R;

import java.io.File;
import java.io.FileOutputStream;

import app.util.FileUtils;
import app.util.AppUtils;

/**
 * Handles two activity results: the storage permission request (mode 0) and the
 * document picked for saving the pending export file (any other mode).
 */
public final class PermissionAndSaveResultHandler implements ActivityResultCallback {
    public final DocumentOptionsPerformer performer;
    public final int mode;

    public PermissionAndSaveResultHandler(DocumentOptionsPerformer performer, int mode) {
        this.mode = mode;
        this.performer = performer;
    }

    @Override
    public final void onActivityResult(Object value) {
        switch (mode) {
            case 0: {
                // Unboxing in the test throws NullPointerException if the result is null.
                Boolean result = (Boolean) value;
                DocumentOptionsPerformer viewer = this.performer;
                if (result)
                    AppUtils.showToast(viewer.context, "Permission granted,please try again");
                else
                    AppUtils.showToast(viewer.context, "Permission Denied");
                return;
            }
            default: {
                DocumentOptionsPerformer viewer = this.performer;
                ActivityResult result = (ActivityResult) value;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            try {
                                File file = DocumentOptionsPerformer.tempExportFile;
                                // Because the file is deleted after a copy, a second result for
                                // the same export finds no file and does nothing.
                                if (file != null && file.exists()) {
                                    // Copy the temporary export file into the document chosen by the user
                                    FileOutputStream stream = new FileOutputStream(viewer.activity.getContentResolver()
                                            .openFileDescriptor(uri, "w").getFileDescriptor());
                                    FileUtils.copyToStream(DocumentOptionsPerformer.tempExportFile, stream, true);
                                    DocumentOptionsPerformer.tempExportFile.delete();
                                    String message = viewer.getString2(R.string.success);
                                    AppUtils.showToast(viewer.context, message);
                                }
                            } catch (Exception e) {
                                // Every exception from opening, copying or deleting gives the same
                                // message. If the copy fails before the delete, the temporary file
                                // is kept.
                                AppUtils.showToast(viewer.context, "Failed to create file");
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
