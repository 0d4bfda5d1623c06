package app.util;

import android.content.Context;

import app.docs.DocumentDatabase;
import app.docs.DocumentStore2;
import app.docs.TagIndex;
import com.valvarel.WordCounter.free.filesystem.WjBackupFileSpec;
import x6.ProgressCallback;
import x6.StatusCallback;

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

    public static boolean createBackup(Context context, OutputStream outputStream, StatusCallback status, ProgressCallback progress) {
        try {

            if (status != null) status.onStatus("Preparing backup file");
            if (progress != null) progress.onProgress(1);

            File tempExportedAllFile = new File(context.getCacheDir(), "TempBackup.zip");

            if (tempExportedAllFile.exists()) tempExportedAllFile.delete();

            z7.a_2 zipWriter = new z7.a_2(tempExportedAllFile);
            f8.j_2 zipParams = new f8.j_2();
            zipParams.d = 8;
            zipParams.e = 1;
            zipParams.f = false;

            y0.a_2.a(context);

            DocumentStore2 documentStore = new DocumentStore2(context, "LocalRoot");
            DocumentDatabase database = new DocumentDatabase(context, "LocalRoot");
            TagIndex tags = new TagIndex(context, database);

            File dbFile = new File(documentStore.rootDir, database.databaseFile.getName());
            File tagsFile = new File(documentStore.rootDir, new File(tags.database.getPath()).getName());

            // Copy tags database
            if (new File(tags.database.getPath()).exists()) {
                if (status != null) status.onStatus("Copying tagging data");
                if (progress != null) progress.onProgress(2);
                u.d_2.v(new File(tags.database.getPath()), tagsFile);
            }

            // Copy index database
            if (database.databaseFile.exists()) {
                if (status != null) status.onStatus("Copying index data");
                if (progress != null) progress.onProgress(3);
                u.d_2.v(database.databaseFile, dbFile);
            }

            // Create zip with docstore files
            if (status != null) status.onStatus("Copying documents data");
            if (progress != null) progress.onProgress(4);

            zipWriter.b(documentStore.rootDir, zipParams);

            WjBackupFileSpec general = WjBackupFileSpec.newInstance();
            String comment = null;

            try {
                comment = "wjbackup" + e6.e_2.r(general.toSerializedString(), String.valueOf(BACKUP_KEY));
            } catch (Exception ignore) {
            }

            zipWriter.g(comment);

            FileInputStream fileInputStream = new FileInputStream(tempExportedAllFile);
            u.d_2.N0(tempExportedAllFile, outputStream);

            outputStream.close();
            fileInputStream.close();
            tempExportedAllFile.delete();
            dbFile.delete();
            tagsFile.delete();

            if (status != null) status.onStatus("Backup created successfully");
            if (progress != null) progress.onProgress(100);

        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    public static boolean restoreBackup(Context context, StatusCallback status) {
        try {

            if (status != null) status.onStatus("Extracting data");

            y0.a_2.a(context);
            File tempExportedWjDocumentsFile = new File(context.getCacheDir().getPath(), "ExportedWjDocs.zip");
            File tempMergedWjDocumentsFile = new File(context.getCacheDir().getPath(), "ImportedWjDocs.zip");
            File tempMergedTxtFile = new File(context.getCacheDir().getPath(), "ImportedTxt.txt");
            File tempMergedMdFile = new File(context.getCacheDir().getPath(), "ImportedMd.md");
            File indexFile = new File(context.getFilesDir(), "LocalRoot");

            if (!indexFile.exists()) indexFile.mkdirs();

            DocumentDatabase database = new DocumentDatabase(context, "LocalRoot");
            TagIndex tags = new TagIndex(context, database);

            u.d_2.B(indexFile);
            database.database.execSQL("delete from document");
            tags.database.execSQL("delete from tags");

            File sourceFile = new File(context.getCacheDir(), "TempBackup");
            z7.a_2 zipWriter = new z7.a_2(sourceFile);

            // The metadata in the zip comment is optional
            try {
                WjBackupFileSpec.fromSerializedString(e6.e_2.o(zipWriter.e().replaceFirst("wjbackup", ""), String.valueOf(BACKUP_KEY)));
            } catch (Exception ignore) {
            }

            if (status != null) status.onStatus("Extracting data");

            // Extract the documents
            checkEntriesInside(sourceFile, context.getFilesDir());
            zipWriter.d(context.getFilesDir().getPath());

            // Swap in the newly extracted databases
            File ex_dbFile = new File(indexFile + File.separator + "LocalRoot.db");
            File ex_tagsFile = new File(indexFile + File.separator + "tagging.db");

            // documents database
            if (ex_dbFile.exists()) {
                if (status != null) status.onStatus("Copying index data");
                u.d_2.v(ex_dbFile, database.databaseFile);
                ex_dbFile.delete();
            }

            // tags database
            if (ex_tagsFile.exists()) {
                if (status != null) status.onStatus("Copying tagging data");
                u.d_2.v(ex_tagsFile, new File(tags.database.getPath()));
                ex_tagsFile.delete();
            }

            sourceFile.delete();

            if (status != null) status.onStatus("Successfully restored");

        } catch (Exception ex) {
            if (status != null) status.onStatus("Failed to load backup file, fatal error!");
            return false;
        }

        return true;
    }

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
