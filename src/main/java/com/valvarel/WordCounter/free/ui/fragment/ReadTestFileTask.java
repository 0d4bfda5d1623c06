/*
 * Downloads the Drive file named by the fragment's testFileName on a background thread and shows
 * its text in the fragment's EditText. doInBackground finds the file through DriveHelper, streams
 * its media, joins the lines and stores them in content. onPostExecute then writes content into
 * binding.text.
 */
package com.valvarel.WordCounter.free.ui.fragment;

import android.content.Context;

import com.google.api.services.drive.model.File;

import gdrive.DriveHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import tasks.BackgroundTask;

public class ReadTestFileTask extends BackgroundTask {

    public final FragmentGoogleDriveTest test;

    /**
     * Overwritten by doInBackground. It becomes null when no file is found or an IOException
     * occurs, and setText(null) then shows an empty field.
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
                String id = file.getId();
                InputStream stream = driveHelper.drive.files().get(id).executeMediaAsInputStream();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
                    StringBuilder builder = new StringBuilder();
                    // readLine strips line terminators, so each line gets its separator back.
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        // Separators go only between lines, so a file holding "a\r\nb\n" yields
                        // "a\nb". Line endings become \n and the trailing one is dropped.
                        if (builder.length() > 0) {
                            builder.append('\n');
                        }
                        builder.append(line);
                    }
                    result = builder.toString();
                }
            }
        } catch (IOException e) {
        }
        content = result;
    }

    @Override
    public void onPostExecute() {
        test.binding.text.setText(content);
    }
}
