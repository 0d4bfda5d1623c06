/*
 * Creates a text file in the signed-in user's Google Drive root from a background task, then shows
 * a toast once the task finishes. doInBackground takes the Drive service from the owning
 * FragmentGoogleDriveTest's driveHelper, so that field must be set before the task runs.
 */
package com.valvarel.WordCounter.free.ui.fragment;

import android.content.Context;

import com.google.api.services.drive.model.File;

import gdrive.DriveHelper;

import java.io.IOException;
import java.util.Collections;

import tasks.BackgroundTask;

import app.util.AppUtils;

public class CreateTestFileTask extends BackgroundTask {

    public final FragmentGoogleDriveTest test;

    public CreateTestFileTask(FragmentGoogleDriveTest test, Context context) {
        super(context);
        this.test = test;
    }

    @Override
    public void doInBackground() {
        DriveHelper driveHelper = test.driveHelper;
        File file = null;
        try {
            // Only metadata is sent, so Drive creates an empty file. The parent "root" is the
            // Drive alias for the top-level My Drive folder.
            File metadata = new File()
                    .setParents(Collections.singletonList("root"))
                    .setMimeType("text/plain")
                    .setName("MyTestingFile.txt")
                    .setDescription("This is a file I created by QX");
            file = driveHelper.drive.files().create(metadata).execute();
            if (file != null) {
                file.getId();
            }
        } catch (IOException e) {
        }
    }

    @Override
    public void onPostExecute() {
        AppUtils.showToast(test.requireContext(), "Success");
    }
}
