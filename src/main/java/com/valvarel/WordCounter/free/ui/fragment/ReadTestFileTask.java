package com.valvarel.WordCounter.free.ui.fragment;

import android.content.Context;

import com.google.api.services.drive.model.File;

import gdrive.DriveHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import tasks.BackgroundTask;

/**
 * Reads the Drive file named by test.testFileName and shows its text in the output field.
 */
public class ReadTestFileTask extends BackgroundTask {

    public final FragmentGoogleDriveTest test;

    /**
     * Starts empty, but doInBackground sets it to null when the file is not found or reading
     * fails.
     */
    public String content = "";

    public ReadTestFileTask(FragmentGoogleDriveTest test, Context context) {
        super(context);
        this.test = test;
    }

    @Override
    public void doInBackground() {
        DriveHelper driveHelper = test.driveHelper;
        String fileName = test.testFileName;
        String result = null;
        try {
            File file = driveHelper.findFile(fileName);
            if (file != null) {
                m8.a_2.b_2 files = driveHelper.drive.new b_2();
                String id = file.getId();
                InputStream stream = files.new b_3(id).j().b();
                // Bytes are decoded with the platform default charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder builder = new StringBuilder();
                // readLine strips line terminators and they are not added back, so "a\nb" becomes
                // "ab".
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                }
                result = builder.toString();
            }
        } catch (IOException e) {
        }
        content = result;
    }

    @Override
    public void onPostExecute() {
        // binding is null after onDestroyView, so this must run while the view exists.
        test.binding.outputText.setText(content);
    }
}
