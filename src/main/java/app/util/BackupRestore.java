/*
 * Writes the app's document store and its two SQLite databases into one zip, and unpacks such a
 * zip back into app storage. createBackup checkpoints both write-ahead logs and copies both
 * database files into the store's root folder. It then zips that folder into a cache file with an
 * encoded metadata comment, streams the zip to the caller and deletes the temporary copies.
 * restoreBackup checks that every entry of the cached zip stays inside the files directory, then
 * clears the old index folder and tables and extracts. Finally it closes both databases and copies
 * the extracted database files over the live ones.
 */
package app.util;

import android.content.Context;
import android.database.DatabaseUtils;

import app.docs.DocumentDatabase;
import app.docs.DocumentStore2;
import app.docs.TagIndex;
import app.listener.MessageListener;
import app.listener.ProgressListener;
import com.valvarel.WordCounter.free.filesystem.WjBackupFileSpec;
import net.lingala.zip4j.model.ZipParameters;
import prefs.PreferencesProvider;
import spans.SpansSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BackupRestore {

    /* Key used to encrypt the backup metadata stored in the zip comment. */
    public static final char[] BACKUP_KEY = {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};

    public static final char[] BACKUP_KEY_ALT = {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', '2'};

    /**
     * Returns true once the zip has been copied to outputStream, which this method closes; any
     * exception returns false with no message. Progress goes 1, 2, 3, 4, then 100.
     */
    public static boolean createBackup(Context context, OutputStream outputStream, MessageListener status, ProgressListener progress) {
        try {

            if (status != null) status.onMessage("Preparing backup file");
            if (progress != null) progress.onProgress(1);

            File tempExportedAllFile = new File(context.getCacheDir(), "TempBackup.zip");

            // A zip left by an earlier run is removed so the archive starts empty.
            if (tempExportedAllFile.exists()) tempExportedAllFile.delete();

            net.lingala.zip4j.core.ZipFile zipWriter = new net.lingala.zip4j.core.ZipFile(tempExportedAllFile);
            ZipParameters zipParams = new ZipParameters();
            // Method 8 is deflate in the zip format, and level 1 is its fastest setting.
            zipParams.setCompressionMethod(8);
            zipParams.setCompressionLevel(1);
            zipParams.setEncryptFiles(false);

            PreferencesProvider.getPreferences(context);

            DocumentStore2 documentStore = new DocumentStore2(context, "LocalRoot");
            DocumentDatabase database = new DocumentDatabase(context, "LocalRoot");
            TagIndex tags = new TagIndex(context, database);

            // Rows still in the write-ahead logs are written into the database files before they
            // are copied
            DatabaseUtils.longForQuery(database.database, "PRAGMA wal_checkpoint(FULL)", null);
            DatabaseUtils.longForQuery(tags.database, "PRAGMA wal_checkpoint(FULL)", null);

            // The copies sit inside the store root so the folder zip picks them up with the
            // documents. restoreBackup later looks for them by the names LocalRoot.db and
            // tagging.db.
            File dbFile = new File(documentStore.rootDir, database.databaseFile.getName());
            File tagsFile = new File(documentStore.rootDir, new File(tags.database.getPath()).getName());

            // Copy tags database
            if (new File(tags.database.getPath()).exists()) {
                if (status != null) status.onMessage("Copying tagging data");
                if (progress != null) progress.onProgress(2);
                FileUtils.copyFile(new File(tags.database.getPath()), tagsFile);
            }

            // Copy index database
            if (database.databaseFile.exists()) {
                if (status != null) status.onMessage("Copying index data");
                if (progress != null) progress.onProgress(3);
                FileUtils.copyFile(database.databaseFile, dbFile);
            }

            // Create zip with docstore files
            if (status != null) status.onMessage("Copying documents data");
            if (progress != null) progress.onProgress(4);

            // Adds the whole root folder, documents and database copies alike.
            zipWriter.addFolder(documentStore.rootDir, zipParams);

            WjBackupFileSpec general = WjBackupFileSpec.newInstance();
            String comment = null;

            try {
                // The comment is the "wjbackup" prefix followed by the encoded spec; if encoding
                // throws, the comment stays null.
                comment = "wjbackup" + SpansSerializer.encode(general.toSerializedString(), String.valueOf(BACKUP_KEY));
            } catch (Exception ignore) {
            }

            zipWriter.setComment(comment);

            FileInputStream fileInputStream = new FileInputStream(tempExportedAllFile);
            try {
                // The finished zip is copied only after setComment, so the caller receives the
                // archive with its metadata.
                FileUtils.copyToStream(tempExportedAllFile, outputStream, false);
            } finally {
                fileInputStream.close();
            }

            // Cleanup happens only on the success path; the temporary zip is also cleared by the
            // next backup's delete.
            outputStream.close();
            tempExportedAllFile.delete();
            dbFile.delete();
            tagsFile.delete();

            if (status != null) status.onMessage("Backup created successfully");
            if (progress != null) progress.onProgress(100);

        } catch (Exception ex) {
            // Listener exceptions also end here and turn the whole backup into a false result.
            return false;
        }

        return true;
    }

    /**
     * Reads the zip from the cache file TempBackup, which must already be in place. Returns true
     * when the databases and documents were swapped in, false after any exception.
     */
    public static boolean restoreBackup(Context context, MessageListener status) {
        try {

            if (status != null) status.onMessage("Extracting data");

            PreferencesProvider.getPreferences(context);
            File tempExportedWjDocumentsFile = new File(context.getCacheDir().getPath(), "ExportedWjDocs.zip");
            File tempMergedWjDocumentsFile = new File(context.getCacheDir().getPath(), "ImportedWjDocs.zip");
            File tempMergedTxtFile = new File(context.getCacheDir().getPath(), "ImportedTxt.txt");
            File tempMergedMdFile = new File(context.getCacheDir().getPath(), "ImportedMd.md");
            File indexFile = new File(context.getFilesDir(), "LocalRoot");

            if (!indexFile.exists()) indexFile.mkdirs();

            DocumentDatabase database = new DocumentDatabase(context, "LocalRoot");
            TagIndex tags = new TagIndex(context, database);

            File sourceFile = new File(context.getCacheDir(), "TempBackup");
            net.lingala.zip4j.core.ZipFile zipWriter = new net.lingala.zip4j.core.ZipFile(sourceFile);

            // The metadata in the zip comment is optional
            try {
                // The decoded spec is not kept; a missing comment, missing prefix or wrong key
                // throws and is ignored.
                WjBackupFileSpec.fromSerializedString(SpansSerializer.decode(zipWriter.getComment().replaceFirst("wjbackup", ""), String.valueOf(BACKUP_KEY)));
            } catch (Exception ignore) {
            }

            if (status != null) status.onMessage("Extracting data");

            // Extract the documents
            checkEntriesInside(sourceFile, context.getFilesDir());
            // The old folder and rows are removed so the extracted contents replace the current
            // data rather than merging with it.
            FileUtils.deleteRecursively(indexFile);
            database.database.execSQL("delete from document");
            tags.database.execSQL("delete from tags");
            // Entries under LocalRoot/ recreate the index folder deleted just above.
            zipWriter.extractAll(context.getFilesDir().getPath());

            // Swap in the newly extracted databases, closed first so no open connection writes
            // its log into the new files
            database.close();
            tags.close();
            // These names must match the file names createBackup placed in the store root.
            File ex_dbFile = new File(indexFile + File.separator + "LocalRoot.db");
            File ex_tagsFile = new File(indexFile + File.separator + "tagging.db");

            // documents database
            if (ex_dbFile.exists()) {
                if (status != null) status.onMessage("Copying index data");
                // The extracted file overwrites the live database file, and the extracted copy is
                // then deleted so it does not remain among the documents.
                FileUtils.copyFile(ex_dbFile, database.databaseFile);
                ex_dbFile.delete();
            }

            // tags database
            if (ex_tagsFile.exists()) {
                if (status != null) status.onMessage("Copying tagging data");
                FileUtils.copyFile(ex_tagsFile, new File(tags.database.getPath()));
                ex_tagsFile.delete();
            }

            // The cached zip is removed only after a complete restore.
            sourceFile.delete();

            if (status != null) status.onMessage("Successfully restored");

        } catch (Exception ex) {
            if (status != null) status.onMessage("Failed to load backup file, fatal error!");
            return false;
        }

        return true;
    }

    /**
     * Resolves each entry name against baseDir, canonicalises it and requires the base path plus a
     * trailing separator as prefix. With base /data/files, "LocalRoot/a.txt" gives
     * /data/files/LocalRoot/a.txt and passes. "../x" gives /data/x and throws. The separator also
     * rejects a sibling such as /data/files2.
     */
    private static void checkEntriesInside(File zip, File baseDir) throws IOException {
        String basePath = baseDir.getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String target = new File(baseDir, entries.nextElement().getName()).getCanonicalPath();
                if (!target.startsWith(basePath)) {
                    throw new IOException("Invalid entry in backup file");
                }
            }
        }
    }
}
