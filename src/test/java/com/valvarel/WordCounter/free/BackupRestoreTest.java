/*
 * Robolectric tests that drive backup and restore as a user would. Notes are written through
 * DocumentManager, the backup screen is opened from MainActivity's drawer, and file pickers are
 * answered with local files. Each test waits for the status dialog's OK before reopening the store
 * to check notes, tags and metadata. FolderProvider serves a document tree from a plain folder, so
 * the scheduled auto backup can list, create and delete files in a home folder. The last test
 * seeds a version 4 notebook database and a draft preference, then checks what InitActivity's
 * start leaves behind.
 */
package com.valvarel.WordCounter.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.work.WorkManager;

import com.google.android.material.navigation.NavigationView;
import com.valvarel.WordCounter.free.filesystem.WjBackupFileSpec;
import com.valvarel.WordCounter.free.ui.activity.ActivityBackupAgent;

import net.lingala.zip4j.core.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;

import app.docs.Document;
import app.docs.TagIndex;
import app.document.DocumentManager;
import app.util.AppUtils;
import app.util.BackupRestore;
import prefs.PreferencesProvider;
import spans.SpansSerializer;

/**
 * Backup to a file and restore from it on the backup screen, the auto backup with its
 * tab, and the migration of an old notebook database at the start.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * Saves a root document whose name and title are both name, so later lookups by that name find
     * it. Tags use the #a#b form that the tag index assertions compare against.
     */
    static Document writeNote(DocumentManager store, String name, String text, String tags) {
        Document note = Document.createRoot();
        note.meta.setName(name);
        note.meta.setTitle(name);
        note.meta.setHashtags(tags);
        note.body.setContent(text);
        store.saveDocument(note);
        return note;
    }

    /** Opens the backup screen from MainActivity's drawer. */
    static ActivityBackupAgent openBackupScreen(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_backup, 0);
        // The drawer action starts the backup screen by intent, so the intent is taken from the
        // shadow's queue and launched by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityBackupAgent.class.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume, so the screen's pager fragments exist before
        // callers look them up by tag.
        ActivityBackupAgent agent = Robolectric.buildActivity(ActivityBackupAgent.class, next).setup().get();
        AppHarness.idle();
        return agent;
    }

    /** Answers the file picker the screen started with the given file. */
    static void pick(Activity activity, String action, File file) {
        // Removes the oldest pending request for a result, so calls must follow the order in which
        // the screen launched its pickers.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        // Passing the request intent back lets Robolectric match the request code. The chosen file
        // arrives as a file Uri in the result's data.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Waits for work the program does in the background. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls at most 300 times. Each round sleeps 20 ms of real time so background threads
        // progress, then idles the main looper so what they posted runs.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(20);
            AppHarness.idle();
        }
        // Checks once more after the loop, so a timeout fails the test instead of passing
        // silently.
        assertTrue(done.call());
    }

    /** Waits for the status dialog's OK, shown when the backup or the restore has ended. */
    static void awaitDone() throws Exception {
        // The button is looked up once, before waiting, so the status dialog must already be the
        // latest dialog when this is called.
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.BtnOk);
        waitFor(() -> ok.getVisibility() == View.VISIBLE);
        ok.performClick();
    }

    /**
     * Presses the positive button of the latest dialog. The cast fails if the latest dialog is not
     * an AlertDialog.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
    }

    @Test
    public void backupThenRestoreBringsNotesTagsAndSettingsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = AppHarness.startMain().get();
        // With scheduled backups off, the start schedules the emergency backup only
        waitFor(() -> WorkManager.getInstance(app).getWorkInfosForUniqueWork("EmergencyBackupWorker").get().size() == 1);
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("AutoBackupWorker").get().isEmpty());
        DocumentManager store = new DocumentManager(app);
        writeNote(store, "first", "The first note", "#journal#ideas");
        Document second = writeNote(store, "second", "The second note", "#journal");
        // Pinning and language are changed after the first save and stored through
        // updateDocumentMeta. The restore must therefore carry metadata updated later, not just
        // the first save.
        second.meta.setPinned(true);
        second.meta.setTextLanguage("de");
        store.updateDocumentMeta(second);
        // Closed so the backup screen reads the notes as saved.
        store.close();

        ActivityBackupAgent agent = openBackupScreen(main);
        // A pager adapter tags its pages "f" plus the item id, so f0 is the first tab here and f1
        // the second.
        Fragment manual = agent.getSupportFragmentManager().findFragmentByTag("f0");
        File backup = new File(app.getExternalFilesDir(null), "Backup.wjb");
        manual.requireView().findViewById(R.id.btnBackup).performClick();
        // Must follow the click, because the click is what queues the create-document picker.
        pick(agent, Intent.ACTION_CREATE_DOCUMENT, backup);
        awaitDone();
        // The zip comment holds the backup's spec, enciphered with the backup key
        String comment = new ZipFile(backup).getComment();
        // Everything after the literal prefix is Base64 text that decode turns back into the spec
        // string, which must report backup version 2 and app version 37.
        assertTrue(WjBackupFileSpec.fromSerializedString(SpansSerializer.decode(comment.substring("wjbackup".length()),
                String.valueOf(BackupRestore.BACKUP_KEY))).toString().contains("backupVersion=2, appVersion=37"));

        store = new DocumentManager(app);
        // Both notes are purged so only the restore can bring them back. The null load proves the
        // first is gone.
        store.purgeDocument("first");
        store.purgeDocument("second");
        assertNull(store.loadDocument("first"));
        store.close();

        manual.requireView().findViewById(R.id.btnRestore).performClick();
        AppHarness.idle();
        // Restore asks for confirmation before it opens the picker, so confirm has to come before
        // pick.
        confirm();
        pick(agent, Intent.ACTION_OPEN_DOCUMENT, backup);
        awaitDone();

        store = new DocumentManager(app);
        // getDocument is used for body text and loadDocument for metadata, so both paths of the
        // restored data are checked.
        assertEquals("The first note", store.getDocument("first").body.getContent());
        assertEquals("The second note", store.getDocument("second").body.getContent());
        assertEquals("#journal#ideas", store.loadDocument("first").meta.getHashtags());
        TagIndex tags = (TagIndex) store.index;
        // The index lists each tag's documents as #name entries. For example, journal on first and
        // second gives #first#second.
        assertEquals("#first#second", tags.getTagDocuments("journal"));
        assertEquals("#first", tags.getTagDocuments("ideas"));
        Document restored = store.loadDocument("second");
        assertTrue(restored.meta.getPinned());
        assertEquals("de", restored.meta.getTextLanguage());
    }

    @Test
    public void restoreWithoutABackupFileKeepsTheNotes() {
        Application app = RuntimeEnvironment.getApplication();
        DocumentManager store = new DocumentManager(app);
        writeNote(store, "kept", "A note to keep", "#journal");
        store.close();

        // No backup was copied into the cache, so the restore fails and must change nothing
        assertFalse(new File(app.getCacheDir(), "TempBackup").exists());
        // With a null argument and no cached copy, restoreBackup reports false.
        assertFalse(BackupRestore.restoreBackup(app, null));
        store = new DocumentManager(app);
        assertEquals("A note to keep", store.getDocument("kept").body.getContent());
        // The tag index still maps journal to the kept note alone, so the failed restore left the
        // index as it was.
        assertEquals("#kept", ((TagIndex) store.index).getTagDocuments("journal"));
    }

    /**
     * A home folder picked as a document tree, kept in a plain folder: the document id is the
     * file's path. It answers the queries and calls DocumentFile makes.
     */
    public static class FolderProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The document id is an absolute path, as the test builds the tree Uri from
            // home.getPath().
            File file = new File(DocumentsContract.getDocumentId(uri));
            // A children query lists the folder's entries. Any other query returns one row for the
            // file, or no rows when it does not exist.
            File[] files = uri.getPath().endsWith("/children") ? file.listFiles() : file.exists() ? new File[]{file} : new File[0];
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : files) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                row.add(DocumentsContract.Document.COLUMN_DOCUMENT_ID, f.getPath());
                row.add(DocumentsContract.Document.COLUMN_DISPLAY_NAME, f.getName());
                // Every entry that is not a folder is reported as a zip.
                row.add(DocumentsContract.Document.COLUMN_MIME_TYPE, f.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : "application/zip");
                row.add(DocumentsContract.Document.COLUMN_SIZE, f.length());
                row.add(DocumentsContract.Document.COLUMN_FLAGS, 0x1FF);
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Creation and deletion arrive as call methods, with the parent or target document Uri
            // under EXTRA_URI.
            Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
            File file = new File(DocumentsContract.getDocumentId(uri));
            Bundle out = new Bundle();
            if (method.equals("android:createDocument")) {
                // a zip gets its extension, as the device's providers give it
                boolean folder = DocumentsContract.Document.MIME_TYPE_DIR.equals(extras.getString(DocumentsContract.Document.COLUMN_MIME_TYPE));
                // For example, display name 123 with a non-folder mime type gives the file 123.zip
                // inside the parent folder.
                File made = new File(file, extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME) + (folder ? "" : ".zip"));
                try {
                    // A Uri is returned only when a new file or folder was made. An existing name
                    // leaves the bundle empty.
                    if (folder ? made.mkdir() : made.createNewFile()) {
                        out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, made.getPath()));
                    }
                } catch (IOException ignored) {
                }
            } else if (method.equals("android:deleteDocument")) {
                file.delete();
            }
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Reads and writes go straight to the file at the id's path, with the mode string
            // turned into open flags.
            return ParcelFileDescriptor.open(new File(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            // No type is given here; mime types come from query instead.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void autoBackupKeepsTheNewestEightAndTheTabRestoresOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the provider under the authority that the tree Uri below names.
        Robolectric.buildContentProvider(FolderProvider.class).create("test.folders");
        File home = new File(app.getExternalFilesDir(null), "Home");
        File autoBackup = new File(home, "AutoBackup");
        autoBackup.mkdirs();
        long now = AppUtils.currentTimeMillis();
        for (int i = 1; i <= 8; i++) {
            // Eight old backups named by their time, one to eight hours before now. Each is a
            // single byte, so a real backup stands out by size.
            try (FileOutputStream out = new FileOutputStream(new File(autoBackup, (now - i * 3600000L) + ".zip"))) {
                out.write(1);
            }
        }
        Uri tree = DocumentsContract.buildTreeDocumentUri("test.folders", home.getPath());
        // EDUri points the home folder at the tree. Enabling scheduled backups with period type 1
        // is what makes the start schedule the auto backup worker.
        PreferencesProvider.getPreferences(app).edit().putString("EDUri", tree.toString())
                .putBoolean("SCHEDULED_BACKUP_ENABLED", true).putInt("SCHEDULED_BACKUP_PERIOD_TYPE", 1).commit();

        // MainActivity schedules the worker, which runs at once here
        MainActivity main = AppHarness.startMain().get();
        waitFor(() -> {
            String[] listed = autoBackup.list();
            Arrays.sort(listed);
            // File names sort by time because all timestamps have the same digit count. Done means
            // eight files remain and the newest exceeds 1000 bytes.
            return listed.length == 8 && new File(autoBackup, listed[7]).length() > 1000;
        });
        String[] names = autoBackup.list();
        Arrays.sort(names);
        assertEquals(8, names.length);
        // The oldest file left is seven hours back: the eight-hour file was removed to keep the
        // count at eight.
        assertEquals((now - 7 * 3600000L) + ".zip", names[0]);
        String newest = names[7];
        // The new backup's name is a time no earlier than the moment before the start.
        assertTrue(Long.parseLong(newest.replace(".zip", "")) >= now);
        assertTrue(new File(autoBackup, newest).length() > 1);

        DocumentManager store = new DocumentManager(app);
        // WelcomeWriter is purged so that finding it after the restore proves the restore ran.
        store.purgeDocument("WelcomeWriter");
        store.close();
        ActivityBackupAgent agent = openBackupScreen(main);
        // Moving to the second tab without animation lets its page be created on the next idle.
        agent.binding.viewPager.setCurrentItem(1, false);
        AppHarness.idle();
        Fragment tab = agent.getSupportFragmentManager().findFragmentByTag("f1");
        ViewGroup list = tab.requireView().findViewById(R.id.backupList);
        // One row for each backup file in the folder.
        assertEquals(8, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.btnRestore).performClick();
        AppHarness.idle();
        // Restoring from the list also asks for confirmation before the status dialog appears.
        confirm();
        awaitDone();
        store = new DocumentManager(app);
        assertNotNull(store.loadDocument("WelcomeWriter"));
    }

    @Test
    public void startMigratesAnOldNotebookAndItsDraftIntoLocalRoot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = app.openOrCreateDatabase("notebook", Context.MODE_PRIVATE, null);
        // Version 4: every column in the order NoteDatabase reads them, the notes not yet converted
        db.execSQL("create table note(id integer primary key autoincrement,title text,content text,content_preview text,c integer,w integer,s integer,p integer,created_date integer,modified_date integer,type integer,pid integer,extra text,hashtags text,color integer,is_locked integer,encoding text,text_watcher_profile text not null,text_language TEXT NOT NULL DEFAULT 'en',spans_info TEXT NOT NULL DEFAULT '',deleted_time integer NOT NULL DEFAULT -1,manual_order integer NOT NULL DEFAULT 0,is_pinned integer NOT NULL DEFAULT 0,is_draft integer NOT NULL DEFAULT 0)");
        ContentValues note = new ContentValues();
        note.put("title", "Old note");
        note.put("content", "Written long ago");
        note.put("content_preview", "Written long ago");
        note.put("type", 1);
        note.put("pid", 0);
        note.put("hashtags", "#old");
        note.put("encoding", "UTF-8");
        note.put("text_watcher_profile", "DEFAULT_PROFILE");
        note.put("is_pinned", 1);
        db.insert("note", null, note);
        // Version 4 marks the database as the old notebook schema that the start migrates.
        db.setVersion(4);
        db.close();
        // Text typed but never saved, which the migration turns into its own document.
        PreferencesProvider.getPreferences(app).edit().putString("INPUTTEXT", "An unsaved draft").commit();

        Robolectric.buildActivity(InitActivity.class).setup();
        // InitActivity has moved on to the next screen, so its start, with the migration, has
        // finished.
        assertNotNull(StartTest.nextStartedActivity(app));

        // The stored version must be 37; the default of 7 would show if nothing had been written.
        assertEquals(37, app.getSharedPreferences("VersionManager", Context.MODE_PRIVATE).getInt("Version", 7));
        // The old database is deleted once its notes have been moved.
        assertFalse(Arrays.asList(app.databaseList()).contains("notebook"));
        DocumentManager store = new DocumentManager(app);
        // Each document lives in a folder named by its id under LocalRoot. The old note gets id 1
        // and the draft id 2.
        assertTrue(new File(app.getFilesDir(), "LocalRoot/1").isDirectory());
        assertEquals("Written long ago", store.getDocument("1").body.getContent());
        assertEquals("Old note", store.loadDocument("1").meta.getTitle());
        assertTrue(store.loadDocument("1").meta.getPinned());
        // The old note's #old tag now points at its new id.
        assertEquals("#1", ((TagIndex) store.index).getTagDocuments("old"));
        assertEquals("An unsaved draft", store.getDocument("2").body.getContent());
        // The draft gets a fixed title in place of a user title.
        assertEquals("Draft Auto Saved", store.loadDocument("2").meta.getTitle());
        // The welcome document is created on this start as well.
        assertNotNull(store.loadDocument("WelcomeWriter"));
    }
}
