/*
 * Makes an occasional local backup zip and then copies it out to a user-visible document location,
 * driven by a WorkManager worker that calls the two steps in order. createInternalBackup writes
 * Backup.zip under the app's files directory at most once an hour and, only on success, sets a
 * "file created" flag and the creation time in shared preferences. copyBackupToUri acts only when
 * that flag is set and the file exists, writes it through DocumentFileWriter, remembers the
 * returned URI for the next run, deletes the local file and clears the flag. Both steps do nothing
 * while scheduled backups are enabled.
 */
package com.valvarel.WordCounter.free.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util.AppUtils;
import app.util.BackupRestore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import prefs.PreferencesProvider;

import storage.DocumentFileWriter;

public class EmergencyBackup {

    /**
     * WorkManager entry point; it returns success even when a step throws, so WorkManager records
     * every run as completed.
     */
    public static class EmergencyBackupWorker extends Worker {

        public final Context context;

        public EmergencyBackupWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
            this.context = context;
        }

        @NonNull
        @Override
        public Result doWork() {
            try {
                // Must run before the copy, because the copy only acts on the flag this step sets.
                createInternalBackup(context);
                copyBackupToUri(context);
            } catch (Exception ignored) {

            }
            return Result.success();
        }
    }

    public static void createInternalBackup(Context context) {

        if(context == null) return;

        SharedPreferences preferences = PreferencesProvider.getPreferences(context);

        // Emergency backups yield to scheduled backups; copyBackupToUri makes the same check.
        if(preferences.getBoolean("SCHEDULED_BACKUP_ENABLED", false)) return;

        // A missing time defaults to 0, so the first run always passes the gap test. Example: last
        // 1,000,000 ms and now 4,500,000 ms gives a gap of 3,500,000, which is under 3,600,000, so
        // no backup is made.
        long lastBackupTime = preferences.getLong("EmergencyBackupLastSuccessfulBackupFileCreatedTime", 0);
        long timeGap = AppUtils.currentTimeMillis() - lastBackupTime;

        // At most one internal backup per hour
        if(timeGap > 3600000L){

            File appDirectory = new File(context.getFilesDir(), "EmergencyBackup");

            if(!appDirectory.exists()){
                appDirectory.mkdirs();
            }

            Uri internalBackupUri = Uri.fromFile(new File(appDirectory, "Backup.zip"));

            try {
                // Mode "rwt" truncates an existing Backup.zip so it is overwritten rather than
                // appended. A false result or an exception returns before the preferences are
                // touched, so the next run tries again without waiting an hour.
                OutputStream outputStream = context.getContentResolver().openOutputStream(internalBackupUri, "rwt");
                if (!BackupRestore.createBackup(context, outputStream, null, null)) return;
            }catch (Exception e) {
                return;
            }

            // The flag tells copyBackupToUri that a fresh file is waiting. The time drives the
            // one-hour gap above. Both are set only after the backup was written.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("EmergencyBackupFlagSuccessInternalBackupFileCreated", true);
            editor.putLong("EmergencyBackupLastSuccessfulBackupFileCreatedTime", AppUtils.currentTimeMillis());
            editor.apply();
        }

    }

    public static void copyBackupToUri(Context context){

        if(context == null) return;
        SharedPreferences preferences = PreferencesProvider.getPreferences(context);
        if(preferences.getBoolean("SCHEDULED_BACKUP_ENABLED", false)){
            return;
        }

        File internalBackupFolder = new File(context.getFilesDir(),"EmergencyBackup");
        if(!internalBackupFolder.exists()) internalBackupFolder.mkdirs();

        File internalBackupFile = new File(internalBackupFolder, "Backup.zip");
        // Copies only a backup that is both present and flagged as freshly created, so each
        // internal backup is copied out once.
        if(!internalBackupFile.exists() || !preferences.getBoolean("EmergencyBackupFlagSuccessInternalBackupFileCreated", false)){
            return;
        }

        try{

            FileInputStream fileInputStream = new FileInputStream(internalBackupFile);
            // Holds the URI returned by an earlier successful write; on the first run it is null
            // and writeFile receives null.
            String uriString = preferences.getString("EBFUriID", null);
            Uri appUri = (uriString != null)? Uri.parse(uriString) : null;
            String path = "WriterJournal" + File.separator + "EmergencyBackup";
            appUri = DocumentFileWriter.writeFile(context, appUri,path, "Backup.zip","application/zip", fileInputStream);

            // On a null result the file and flag stay as they are, so a later run retries the
            // copy.
            if(appUri == null) return;

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("EBFUriID", appUri.toString());
            internalBackupFile.delete();
            // Clearing the flag stops a second copy even if the delete above did not remove the
            // file.
            editor.putBoolean("EmergencyBackupFlagSuccessInternalBackupFileCreated", false);
            editor.apply();

        }catch (IOException ignored){
        }
    }
}
