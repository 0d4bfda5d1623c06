/*
 * Scheduled backup job that writes a zip of the app data into an "AutoBackup" folder under the
 * export location saved in preferences. It does nothing when no location is stored or when the
 * last backup is newer than the configured period. Before writing, it sorts the existing files by
 * the millisecond timestamp in their names and deletes the oldest, so the folder holds at most
 * eight backups once the new one is added. A backup that fails to write is deleted, and
 * WorkManager is asked to retry.
 */
package com.valvarel.WordCounter.free.Utility.workers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.PreferenceManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.wordcount.StatsConfig;
import app.wordcounter.handlers.BackupFragment2;
import app.util.AppUtils;
import app.util.BackupRestore;
import app.util.PremiumPriceSaver;

public class AutoBackupWorker extends Worker {
    public final Context context;

    public AutoBackupWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The literal string "null" is the marker for "no folder chosen"; returning Success in
        // that case keeps WorkManager from retrying.
        String EDUri = preferences.getString("EDUri", "null");

        if(EDUri.equals("null")) {
            return new Result.Success();
        }

        Uri uriForBackups = Uri.parse(EDUri);
        int retentionPeriodTier = preferences.getInt("SCHEDULED_BACKUP_PERIOD_TYPE", 2);
        // The period tier, default 2, is turned into milliseconds through StatsConfig's table.
        long retentionPeriod = StatsConfig.durationMillisByTier.get(retentionPeriodTier);
        long lastBackupCreationTimestamp = preferences.getLong("SCHEDULED_BACKUP_LAST_BACKUP_TIMESTAMP", 0);

        // Example: last backup at 10,000 ms with a period of 86,400,000 ms; every run before
        // 86,410,000 ms returns here without writing.
        if(lastBackupCreationTimestamp + retentionPeriod > AppUtils.currentTimeMillis()) {
            return new Result.Success();
        }

        DocumentFile directoryForBackup;

        // On API 19 the stored URI's path is used as a plain file path, and the folder is created
        // directly with File.mkdir.
        if (Build.VERSION.SDK_INT == 19/*4.4 KitKat*/) {
            File dir = new File(new File(uriForBackups.getPath()), "AutoBackup");
            directoryForBackup = DocumentFile.fromFile(dir);
            if (!dir.exists()) {
                dir.mkdir();
            }
        } else {
            // On later APIs the URI is treated as a tree URI from the storage access framework; a
            // null result ends the run as Failure, so it is not retried.
            DocumentFile exportFolder = DocumentFile.fromTreeUri(context,uriForBackups);
            if(exportFolder == null) {
                return new Result.Failure();
            }
            String autoBackupFolderName = "AutoBackup";
            directoryForBackup = BackupFragment2.getOrCreateDirectory(exportFolder, autoBackupFolderName);
        }
        int mostBackups = 8;

        if (directoryForBackup == null) {
            return new Result.Failure();
        }
        DocumentFile[] filesThatExist = directoryForBackup.listFiles();
        ArrayList<DocumentFile> fileArrayList = new ArrayList<>();
        Collections.addAll(fileArrayList, filesThatExist);
        // Sorts oldest first by the numeric name, with any ".zip" suffix stripped, so names with
        // or without the extension compare the same way.
        Collections.sort(fileArrayList, new Comparator<DocumentFile>() {
            public int compare(DocumentFile a, DocumentFile b) {
                int num = 0;
                try {
                    long aCreationDate = Long.parseLong(a.getName().replace(".zip", ""));
                    long bCreationDate = Long.parseLong(b.getName().replace(".zip", ""));
                    if (aCreationDate == bCreationDate) {
                        num = 0;
                    } else if (aCreationDate > bCreationDate) {
                        num = +1;
                    } else {
                        num = -1;
                    }
                } catch(Exception exception) {
                    // Names that are not timestamps compare as equal
                }
                return num;
            }
        });
        // Example: with 10 files, 10 - 8 + 1 = 3 are deleted, leaving 7, and the new file brings
        // the count back to 8.
        if (fileArrayList.size() >= mostBackups) {
            // Delete the oldest backups
            for (int i = 0; i < filesThatExist.length - mostBackups + 1; ++i) {
                fileArrayList.get(i).delete();
            }
        }

        // Naming the file after the current milliseconds lets the comparator order it on later
        // runs.
        DocumentFile curFile = directoryForBackup.createFile("application/zip",
                String.valueOf(AppUtils.currentTimeMillis()));
        boolean created = false;
        // An IOException leaves created false, so it takes the same delete-and-retry path as a
        // createBackup result of false.
        try {
            OutputStream outStream = context.getContentResolver().openOutputStream(curFile.getUri());
            created = BackupRestore.createBackup(
                    context,
                    outStream,
                    null,
                    new PremiumPriceSaver(preferences));
        } catch (IOException e) {
        }
        // The empty or partial file is removed first, so a failed attempt never counts toward the
        // eight-file limit.
        if (!created) {
            curFile.delete();
            return new Result.Retry();
        }

        return new Result.Success();
    }
}
