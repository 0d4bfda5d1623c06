/*
 * Carries out backup creation or backup restore for a RestoreDialog, with the mode field choosing
 * which: 0 writes a backup to the chosen URI, and any other value restores from it. Results reach
 * the main thread only through the dialog's mainHandler, as InfoDialog messages and
 * RestoreCheckTask posts. A finished restore posts RestoreCheckTask mode 0, which may start a
 * database migration. A finished backup posts mode 1, or, when a progressListener is set,
 * dismisses the dialog and reports 100. Failures post an error message and call scheduleDismiss.
 */
package app.dialog;

import android.content.Context;
import android.net.Uri;

import app.backup.InfoDialog;
import app.html.ImageUtils;
import app.util.FileUtils;
import app.listener.ProgressListener;
import app.util.BackupRestore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import spans.SpansSerializer;

public final class BackupFileTask implements Runnable {
    /**
     * 0 selects backup creation; every other value takes the restore branch.
     */
    public final int mode;
    public final RestoreDialog dialog;
    public final Uri uri;

    public BackupFileTask(RestoreDialog restoreDialog, Uri uri, int i) {
        this.mode = i;
        this.dialog = restoreDialog;
        this.uri = uri;
    }

    @Override
    public final void run() {
        int i = this.mode;
        switch (i) {
            case 0: {
                RestoreDialog restoreDialog = this.dialog;
                Uri uri = this.uri;
                Context context = restoreDialog.context;
                boolean created = false;
                try {
                    // Mode "rwt" opens the target for writing and truncates it, so a longer file
                    // already at that URI leaves no trailing bytes. Any exception is swallowed and
                    // leaves created false, which is handled the same way as createBackup
                    // returning false.
                    created = BackupRestore.createBackup(context, context.getContentResolver().openOutputStream(uri, "rwt"), restoreDialog, null);
                } catch (Exception e) {
                }
                if (!created) {
                    restoreDialog.mainHandler.post(new InfoDialog(restoreDialog, "Failed to create backup file, fatal error!", 3));
                    restoreDialog.scheduleDismiss();
                    return;
                }
                // With a listener set, the dialog is dismissed at once and the listener gets 100,
                // instead of the OK button being revealed.
                ProgressListener progressListener = restoreDialog.progressListener;
                if (progressListener != null) {
                    restoreDialog.dialog.dismiss();
                    progressListener.onProgress(100);
                    return;
                }
                // Mode 1 only makes the dialog's OK button visible, so the user closes the dialog.
                restoreDialog.mainHandler.post(new RestoreCheckTask(restoreDialog, 1));
                return;
            }

        default: {
            RestoreDialog restoreDialog = this.dialog;
            Uri uri = this.uri;
            Context context = restoreDialog.context;
            String sid = null;
            boolean success = false;
            try {
                restoreDialog.mainHandler.post(new InfoDialog(restoreDialog, "Preparing file", 3));
                InputStream openInputStream = context.getContentResolver().openInputStream(uri);
                File cacheDir = context.getCacheDir();
                // The cache name is fixed, and FileOutputStream truncates, so each restore
                // overwrites the previous copy.
                File file = new File(cacheDir, "TempBackup");
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                if (openInputStream != null) {
                    try {
                        // Copies in 4096-byte chunks until read returns -1 at end of stream.
                        byte[] buffer = new byte[4096];
                        while (true) {
                            int read = openInputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                    } catch (IOException e) {
                    }
                }
                fileOutputStream.close();
                openInputStream.close();
                // The archive is opened from the cached copy because this ZipFile is built from a
                // File, not from a stream.
                ZipFile reader = new ZipFile(file);
                File targetDir = null;
                boolean extract;
                // Three paths by the zip comment: null requires the three names below and extracts into
                // the databases folder; a value starting "wjbackup" goes to
                // BackupRestore.restoreBackup; any other value is decoded for a sid and extracted
                // under the app data folder.
                if (reader.getComment() == null) {
                    // Only the parent of this path is used, so the name passed just yields the
                    // databases folder.
                    targetDir = context.getDatabasePath("a").getParentFile();
                    List entries = reader.getFileHeaders();
                    extract = true;
                    if (entries == null) {
                        extract = false;
                    } else {
                        // Each name must match an entry name exactly, and extra entries are
                        // allowed. For example, an archive holding only notebook and
                        // notebook-journal fails on the third name, posts "Unknown file" and skips
                        // extraction.
                        String[] requiredNames = {"notebook", "notebook-journal", "TEXTWATCHERSETTINGDB"};
                        int index = 0;
                        while (true) {
                            if (index < 3) {
                                String requiredName = requiredNames[index];
                                Iterator it = entries.iterator();
                                boolean found = false;
                                while (true) {
                                    if (!it.hasNext()) {
                                        break;
                                    }
                                    if (((FileHeader) it.next()).getFileName().equals(requiredName)) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    restoreDialog.mainHandler.post(new InfoDialog(restoreDialog, "Unknown file", 3));
                                    extract = false;
                                    break;
                                }
                                index++;
                            } else {
                                break;
                            }
                        }
                    }
                } else {
                    if (reader.getComment().startsWith("wjbackup")) {
                        success = BackupRestore.restoreBackup(context, restoreDialog);
                        extract = false;
                    } else {
                        String comment = reader.getComment();
                        targetDir = cacheDir.getParentFile();
                        // The comment is decoded with BACKUP_KEY before the sid is searched for.
                        String decrypted = SpansSerializer.decode(comment, String.valueOf(BackupRestore.BACKUP_KEY));
                        // For example, decoded text ending ",sid:abc123" yields sid "abc123". The
                        // greedy group takes everything after "sid:".
                        Matcher matcher = Pattern.compile(",sid:(.+)").matcher(decrypted);
                        if (matcher.find()) {
                            sid = matcher.group(1);
                        }
                        // Extraction goes ahead even when no sid was found; only the later
                        // database decode step is then skipped.
                        extract = true;
                    }
                }
                // The containment check runs for both extracting paths before any file is written.
                // A rejection posts "Unknown file" and leaves success false.
                if (extract && !entriesStayInside(reader, targetDir)) {
                    restoreDialog.mainHandler.post(new InfoDialog(restoreDialog, "Unknown file", 3));
                    extract = false;
                }
                if (extract) {
                    Pattern pattern = ImageUtils.IMG_PATTERN;
                    // The EditorFiles folder is passed to deleteRecursively before extraction, so
                    // restored files are not mixed with existing ones.
                    FileUtils.deleteRecursively(context.getDir("EditorFiles", 0));
                    reader.extractAll(targetDir.getPath());
                    File databasePath = context.getDatabasePath("encrNobk");
                    // Both conditions are needed. The decode key is BACKUP_KEY_ALT followed by the
                    // sid, the output goes to the notebook database, and encrNobk is then removed.
                    if (databasePath.exists() && sid != null) {
                        File databasePath2 = context.getDatabasePath("notebook");
                        char[] keyChars = BackupRestore.BACKUP_KEY_ALT;
                        char[] charArray = (String.valueOf(keyChars) + sid).toCharArray();
                        SpansSerializer.decodeFile(String.valueOf(charArray), databasePath, databasePath2);
                        databasePath.delete();
                    }
                    // The cached copy is deleted only on this path. Other paths leave it for the
                    // next restore to overwrite.
                    file.delete();
                    success = true;
                }
            } catch (Exception e) {
                // Any exception, including a failure in decoding or extraction, ends up here with
                // success still false, so dismissal is scheduled below.
                restoreDialog.mainHandler.post(new InfoDialog(restoreDialog, "Failed to load backup file, fatal error!", 3));
            }
            if (success) {
                restoreDialog.mainHandler.post(new RestoreCheckTask(restoreDialog, 0));
                return;
            } else {
                restoreDialog.scheduleDismiss();
                return;
            }
        }

        }
    }

    /**
     * Resolves each entry name against dir canonically and returns false on the first one that
     * lands outside dir. It also returns false when the archive has no header list, so extraction
     * is skipped.
     */
    private static boolean entriesStayInside(ZipFile reader, File dir) throws Exception {
        List entries = reader.getFileHeaders();
        if (entries == null) {
            return false;
        }
        String basePath = dir.getCanonicalPath();
        // The separator is appended so that a sibling such as "/x/databases2" does not pass as
        // inside "/x/databases". A base already ending in a separator, such as the root, is used
        // as is.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        for (Object entry : entries) {
            String name = ((FileHeader) entry).getFileName();
            // Entries without a name are skipped and cannot cause a rejection.
            if (name == null) {
                continue;
            }
            String entryPath = new File(dir, name).getCanonicalPath();
            // For example, the entry "../shared_prefs/p.xml" resolves to the parent's sibling
            // folder, matches neither the base nor the prefix, and fails the check.
            if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                return false;
            }
        }
        return true;
    }
}
