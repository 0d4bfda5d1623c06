/*
 * Upgrades stored user data in one pass on whichever thread runs it. It brings the old notebook
 * note table up to version 5, turns a saved draft into a note, and copies every note with its
 * images into the document store. It then replaces an outdated stopwords database from the assets
 * and, when seeding is asked for, writes welcome documents, default text-watcher settings and
 * preference defaults. DatabaseMigrator supplies the context, editor, listener and the version
 * stored before this run, and that version decides several steps. The notebook upgrade has to come
 * before the move, because the move deletes the notebook database afterwards.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.docs.Document;
import app.docs.DocumentDatabase;
import app.docs.DocumentStore2;
import app.docs.TagIndex;
import app.html.ImageUtils;
import app.notebook.Note;
import app.notebook.NoteDatabase;

import com.valvarel.WordCounter.free.ui.home.HomeFragment;

import settings.TextWatcherDbHelper;
import settings.TextWatcherSetting;

import spans.SpansSerializer;

import prefs.PreferencesProvider;

import app.document.DocumentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Runs the whole upgrade once, in order: the old notebook database, its move into the document
 * store, the stopwords database, and optionally the welcome documents and settings. It then stores
 * version 37 and calls onMigrationFinished.
 */
public class MigrationTask implements Runnable {
    /**
     * Supplies the context, editor, listener and storedVersion. Its listener must be set before
     * run, because run calls it first.
     */
    public final DatabaseMigrator migrator;
    /**
     * When false, the draft import, welcome documents, counter settings and preference defaults
     * are skipped. The notebook move and the stopwords step run either way.
     */
    public final boolean seedWelcome;

    public MigrationTask(DatabaseMigrator migrator, boolean seedWelcome) {
        this.migrator = migrator;
        this.seedWelcome = seedWelcome;
    }

    @Override
    public void run() {
        migrator.listener.showStatus("Preparing...");

        // -1 means no notebook database is listed, so the in-place upgrade below is skipped.
        int dbVersion = migrator.getDatabaseVersion("notebook");

        if (dbVersion != -1) {
            SQLiteDatabase db = migrator.context.openOrCreateDatabase("notebook", Context.MODE_PRIVATE, null);
            // upgrade step by step; each case falls through to the next
            switch(dbVersion) {
                // Version 1 runs all four blocks and 3 runs only the last two. A version of 0, or
                // 5 and above, goes straight to default and leaves the database as it is. Each
                // ALTER is guarded by hasColumn, so a rerun after a partial upgrade does not fail
                // on columns that already exist.
                case 1:
                    if (!migrator.hasColumn(db, "note", "text_watcher_profile")) {
                        db.execSQL("ALTER TABLE note ADD text_watcher_profile TEXT DEFAULT 'DEFAULT_PROFILE'");
                    }
                    if (migrator.hasColumn(db, "note", "encoding")) {
                        // Marks every row as UTF-8, but only where the encoding column already
                        // exists.
                        db.execSQL("UPDATE note SET encoding='" + StandardCharsets.UTF_8.name() + "'");
                    }
                case 2:
                    if (!migrator.hasColumn(db, "note", "text_language")) {
                        db.execSQL("ALTER TABLE note ADD text_language TEXT NOT NULL DEFAULT 'en'");
                    }
                    if (!migrator.hasColumn(db, "note", "spans_info")) {
                        db.execSQL("ALTER TABLE note ADD spans_info TEXT NOT NULL DEFAULT ''");
                    }
                case 3:
                    if (!migrator.hasColumn(db, "note", "deleted_time")) {
                        db.execSQL("ALTER TABLE note ADD deleted_time integer NOT NULL DEFAULT -1");
                    }
                    if (!migrator.hasColumn(db, "note", "manual_order")) {
                        db.execSQL("ALTER TABLE note ADD manual_order integer NOT NULL DEFAULT 0");
                    }
                    if (!migrator.hasColumn(db, "note", "is_pinned")) {
                        db.execSQL("ALTER TABLE note ADD is_pinned integer NOT NULL DEFAULT 0");
                    }
                    if (!migrator.hasColumn(db, "note", "is_draft")) {
                        db.execSQL("ALTER TABLE note ADD is_draft integer NOT NULL DEFAULT 0");
                    }
                case 4:
                    // convert the rich notes of the notebook db to HTML
                    migrator.listener.showStatus("Please wait, you may lose your data if you close this window");
                    // Positions 0, 2, 10 and 19 are read as id, text, the rich flag and spansInfo.
                    // The code therefore relies on the table's column order after the ALTERs
                    // above.
                    Cursor c = db.rawQuery("SELECT * FROM note", null);
                    if (c.moveToFirst()) {
                        do {
                            // Rows whose flag is not 1 are left as they are. The continue
                            // statements below jump to moveToNext, which a do-while still
                            // evaluates, so they only end the current row.
                            boolean isRich = c.getInt(10) == 1;
                            if (isRich) {
                                long id = c.getLong(0);
                                String text = c.getString(2);
                                String spansInfo = c.getString(19);
                                try {
                                    // load the text together with its spans into the editor
                                    migrator.editor.loadFormattedText(text, spansInfo);
                                    //get html content from editor
                                    String html = migrator.editor.toHtml();
                                    // The HTML is encoded with HomeFragment.legacyToken before it
                                    // is stored. Both updates bind their arguments, so quotes in
                                    // the HTML do not break the SQL.
                                    html = SpansSerializer.encode(html, HomeFragment.legacyToken);
                                    //update notebook db
                                    String sql = "UPDATE note SET spans_info = ? where id = ?";
                                    db.execSQL(sql, new String[]{html, String.valueOf(id)});
                                    sql = "UPDATE note SET color = ? where id = ?";
                                    // Converted rows get color -1, and the fallback below sets the
                                    // same value.
                                    db.execSQL(sql, new String[]{"-1", String.valueOf(id)});
                                    continue;
                                } catch (Exception e) {

                                }

                                // loading failed, store the plain text as rich content instead
                                try {
                                    // Reached when loading, converting or updating throws. The raw
                                    // text is encoded without HTML conversion, and if this fails
                                    // as well the error is ignored.
                                    text = SpansSerializer.encode(text, HomeFragment.legacyToken);
                                    String sql = "UPDATE note SET color = ? where id = ?";
                                    db.execSQL(sql, new String[]{"-1", String.valueOf(id)});
                                    sql = "UPDATE note SET spans_info = ? where id = ?";
                                    db.execSQL(sql, new String[]{text, String.valueOf(id)});
                                } catch (Exception e) {

                                }
                                continue;
                            }
                        } while (c.moveToNext());
                    }
                    c.close();
                    // Recorded only after every row has been handled. If the run stops earlier,
                    // the next run repeats case 4 and the guarded earlier cases on the same
                    // database.
                    db.setVersion(5);
                default:
                    break;
            }

            db.close();
        }

        // A draft auto-saved by versions before 12 becomes a note row before the notes are moved,
        // so that it is moved with them.
        SharedPreferences preferences = PreferencesProvider.getPreferences(migrator.context);
        if (seedWelcome && DatabaseMigrator.storedVersion < 12) {
            String text = preferences.getString("INPUTTEXT", "");
            // Nothing is imported when INPUTTEXT is empty. Otherwise the draft gets a fixed title,
            // zero counters and the stored language and spans.
            if (!text.isEmpty()) {
                String spansInfo = preferences.getString("SPANSINFO", "");
                String lang = preferences.getString("INPUT_TEXT_LANG", "en");
                NoteDatabase db = new NoteDatabase(migrator.context);
                String title = "Draft Auto Saved";
                String content = text;
                String contentPreview = AppUtils.getSnippet(0, content, 0);
                int c = 0;
                int w = 0;
                int s = 0;
                int p = 0;
                String encoding = StandardCharsets.UTF_8.name();
                // The created and modified times come from two separate calls, so they can differ
                // by a few milliseconds.
                long createdTime = AppUtils.currentTimeMillis();
                long modifiedTime = AppUtils.currentTimeMillis();
                int type = 1;
                long pid = 0;
                String extra = "";
                int color = 0;
                boolean isLocked = false;
                long deletedTime = -1;
                int manualOrder = 0;
                boolean isPinned = false;
                boolean isDraft = false;
                String hashtags = "";
                String textWatcherProfile = "DEFAULT_PROFILE";
                String language = lang;
                String spans_info = spansInfo;
                ContentValues contentValues = new ContentValues();
                contentValues.put("title", title);
                contentValues.put("content", content);
                contentValues.put("content_preview", contentPreview);
                contentValues.put("c", c);
                contentValues.put("w", w);
                contentValues.put("s", s);
                contentValues.put("p", p);
                contentValues.put("created_date", createdTime);
                contentValues.put("modified_date", modifiedTime);
                contentValues.put("type", type);
                contentValues.put("pid", pid);
                contentValues.put("extra", extra);
                contentValues.put("hashtags", hashtags);
                contentValues.put("color", color);
                contentValues.put("is_locked", isLocked ? 1 : 0);
                contentValues.put("encoding", encoding);
                contentValues.put("text_watcher_profile", textWatcherProfile);
                contentValues.put("text_language", language);
                contentValues.put("spans_info", spans_info);
                contentValues.put("deleted_time", deletedTime);
                contentValues.put("manual_order", manualOrder);
                contentValues.put("is_pinned", isPinned ? 1 : 0);
                contentValues.put("is_draft", isDraft ? 1 : 0);
                db.database.insert("note", null, contentValues);
                // Reads back the row with the highest id, which is the newest row as long as ids
                // increase, and parses it with cursorToNote. Any parse error is ignored.
                Cursor cursor = db.database.rawQuery("SELECT * FROM note WHERE id = (SELECT MAX(id)  FROM note);", null);
                try {
                    cursor.moveToFirst();
                    db.cursorToNote(cursor);
                } catch (Exception ex) {
                }
                cursor.close();
                if (db.database.isOpen()) {
                    db.database.close();
                }
            }
        }

        // move the notes into the document store
        if (migrator.getDatabaseVersion("notebook") != -1) {
            NoteDatabase ndb = new NoteDatabase(migrator.context);
            Context context = migrator.context;
                        String storageId = "LocalRoot";
            DocumentStore2 store = new DocumentStore2(context, storageId);
            DocumentDatabase documentDatabase = new DocumentDatabase(context, storageId);
            TagIndex tagIndex = new TagIndex(context, documentDatabase);
            Cursor c = ndb.database.rawQuery("select * from note", null);
            c.moveToFirst();
            // The store directory, document table and tags table are wiped only when the notebook
            // has rows, so the notes replace earlier documents instead of joining them.
            if (c.getCount() > 0) {
                FileUtils.deleteRecursively(store.rootDir);
                documentDatabase.database.execSQL("delete from document");
                tagIndex.database.execSQL("delete from tags");
            }
            // The body runs once even for an empty cursor. Any exception while building the note
            // skips to moveToNext, which then ends the loop.
            do {
                Document document;
                try {
                    Note note = ndb.cursorToNote(c);
                    document = new Document(note);
                    // type 2 entries are stored as they are
                    if (document.meta.getType() == 2) {
                        // A false return from saveEntry skips indexing, so the tag index and the
                        // document table only list entries that were written to the store.
                        boolean saved = store.saveEntry(document, false);
                        if (saved) {
                            tagIndex.indexDocument(document);
                            documentDatabase.saveDocument(document);
                        }
                        continue;
                    }
                } catch (Exception e) {
                    // A note that cannot be turned into a Document is left out of the migration.
                    continue;
                }
                // otherwise move its images next to the document and store it as rich content
                try {
                    String html = document.body.getSpansInfo();
                    // Reverses the encoding done with the same token in case 4, giving HTML whose
                    // image sources are used as file paths.
                    html = SpansSerializer.decode(html, HomeFragment.legacyToken);

                    // Each image is copied into the document's image folder, and its source in the
                    // HTML is reduced to the bare file name. replaceFirst treats the path as a
                    // regular expression and rewrites only its first match.
                    for (String path: ImageUtils.extractImageSources(html)) {
                        try {
                            File file = new File(path);
                            String fileName = file.getName();
                            try {
                                migrator.listener.showStatus("copying image " + fileName + " to new location");
                                File newFile = new File(store.getChildFile(document.meta.getName(), "image"), fileName);
                                // The source is rewritten before the copy, so it names the new
                                // file even if the copy then throws.
                                html = html.replaceFirst(path, newFile.getName());
                                newFile.getParentFile().mkdirs();
                                FileUtils.copyFile(new File(path), newFile);

                                // also copy the original-size image
                                String origPath = path.replaceFirst("_xxSuffixSmallImage", "_xxSuffixOriginalImage");
                                fileName = fileName.replaceFirst("_xxSuffixSmallImage", "_xxSuffixOriginalImage");
                                file = new File(store.getChildFile(document.meta.getName(), "image"), fileName);
                                FileUtils.copyFile(new File(origPath), file);
                            } catch (Exception e) {

                            }
                        } catch (Exception e) {

                        }
                    }
                    // Encoded again with the same token before saving, matching the form case 4
                    // stored.
                    html = SpansSerializer.encode(html, HomeFragment.legacyToken);
                    document.body.setSpansInfo(html);
                    boolean saved = store.saveEntry(document, false);
                    if (saved) {
                        tagIndex.indexDocument(document);
                        documentDatabase.saveDocument(document);
                    }
                    continue;
                } catch (Exception e) {
                }

                // Last resort when decoding, rewriting or saving throws. The plain content is
                // wrapped in a body element and saved as the rich content, so the formatting is
                // lost.
                try {
                    migrator.listener.showStatus("Failed to correctly load document " + document.meta.getTitle() + " trying to retain its content without formats");
                    // Pauses one second for each failed document while its message is shown.
                    Thread.sleep(1000);
                    String content = "<body>" + document.body.getContent() + "</body>";
                    document.body.setSpansInfo(SpansSerializer.encode(content, HomeFragment.legacyToken));
                    boolean saved = store.saveEntry(document, false);
                    if (saved) {
                        tagIndex.indexDocument(document);
                        documentDatabase.saveDocument(document);
                    }
                } catch (Exception ex) {

                }
            } while (c.moveToNext());
            // Runs only after every note has been handled. Together with deleting the notebook
            // database below, this makes the move happen at most once per notebook.
            FileUtils.deleteRecursively(context.getDir("EditorFiles", Context.MODE_PRIVATE));
            c.close();
            ndb.close();
            migrator.context.deleteDatabase("notebook");
        }

        dbVersion = migrator.getDatabaseVersion("stopwords.db");
        // Replaced when missing or at versions 1 to 3. && binds tighter than ||, so a version of
        // 0, or 4 and above, keeps the existing file.
        if (dbVersion == -1 || dbVersion < 4 && dbVersion > 0){
            Context context = migrator.context;
            boolean removed = false;
            // A listed database is deleted. An unlisted one is first created empty and then
            // deleted, which also creates the databases directory that getDatabasePath points
            // into.
            try {
                String[] arr = context.databaseList();
                for (String ar: arr) {
                    if (ar.equals("stopwords.db")) {
                        removed = true;
                        break;
                    }
                }
                if (removed) {
                    context.deleteDatabase("stopwords.db");
                }
                else {
                    context.openOrCreateDatabase("stopwords.db", Context.MODE_PRIVATE, null).close();
                    context.deleteDatabase("stopwords.db");
                }
            } catch (Exception e) {
            }


            try {
                // Copies the bundled asset to the database path in 1024-byte chunks until read
                // returns -1. An IOException is ignored, and the database may then be left absent
                // or incomplete.
                InputStream input = context.getAssets().open("stopwords.db");
                File f = context.getDatabasePath("stopwords.db");
                OutputStream output = new FileOutputStream(f);
                byte[] buffer = new byte[1024];
                int length;
                while ((length=input.read(buffer))>0){
                    output.write(buffer, 0, length);
                }
                output.flush();
                output.close();
                input.close();
            } catch (IOException e) {
            }
        }

        if (seedWelcome) {
            // compact runs first, then any document named WelcomeWriter is purged before a new one
            // with that name is saved. The notice document is not purged first.
            DocumentManager store = new DocumentManager(migrator.context);
            store.compact();
            String welcome = "WelcomeWriter";
            store.purgeDocument(welcome);
            try {
                // Each asset keeps its markup, encoded, as spans_info, while the content and
                // preview get the stripped text. An exception from either asset skips whatever
                // follows it in this try.
                String content = FileUtils.readAsset(migrator.context, welcome + ".txt");
                String text = AppUtils.stripHtml(content);
                String excerpt = AppUtils.getSnippet(0, text, 0);
                Document document = Document.createRoot();
                document.meta.setName(welcome);
                document.meta.setTitle("Welcome Writer");
                document.body.setContent(text);
                content = SpansSerializer.encode(content, HomeFragment.legacyToken);
                document.body.setSpansInfo(content);
                document.meta.setContentPreview(excerpt);
                document.meta.setPinned(true);
                store.saveDocument(document);

                String notice = "Notice";
                content = FileUtils.readAsset(migrator.context, notice + ".txt");
                text = AppUtils.stripHtml(content);
                excerpt = AppUtils.getSnippet(0, text, 0);
                document = Document.createRoot();
                document.meta.setName("ImportantNotice");
                document.meta.setTitle("Important Notice");
                document.body.setContent(text);
                content = SpansSerializer.encode(content, HomeFragment.legacyToken);
                document.body.setSpansInfo(content);
                document.meta.setContentPreview(excerpt);
                document.meta.setPinned(true);
                store.saveDocument(document);
                store.close();
            } catch (Exception e) {
            }

            // Defaults are written only when the settings database was not listed before this run.
            // Each insert is also skipped when a row with that name is already present.
            dbVersion = migrator.getDatabaseVersion("TEXTWATCHERSETTINGDB");
            if (dbVersion == -1) {
                TextWatcherDbHelper db = new TextWatcherDbHelper(migrator.context);
                ArrayList<TextWatcherSetting> arr = new ArrayList<>();
                arr.add(new TextWatcherSetting("CharacterCount", true, 0, 0, false, false, "c", false, true, "Type_General", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("WordCount", true, 0, 0, false, false, "w", false, true, "Type_General", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("SentenceCount", true, 0, 0, false, false, "s", false, true, "Type_General", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("ParagraphCount", true, 0, 0, false, false, "p", false, true, "Type_General", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("TypingSpeed", true, 0, 0, false, false, "c/min", true, true, "Type_General", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("UniqueWordsCount", false, 0, 0, false, false, "w", false, true, "Type_General", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("UniqueWordsPercentage", false, 0, 0, false, false, "%", true, true, "Type_General", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("LexicalDensity", false, 0, 0, false, false, "%", true, true, "Type_General", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("LexicalDiversity", false, 0, 0, false, false, "%", true, true, "Type_General", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("UniqueWordCount", false, 0, 0, false, false, "w", false, true, "Type_General", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("LexicalWordCount", false, 0, 0, false, false, "w", false, true, "Type_General", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("GrammarWordCount", false, 0, 0, false, false, "w", false, true, "Type_General", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("PunctuationCount", false, 0, 0, false, false, "", false, true, "Type_General", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("PunctuationDensity", false, 0, 0, false, false, "%", true, true, "Type_General", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("DigitCount", false, 0, 0, false, false, "d", false, true, "Type_General", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("EmailCount", false, 0, 0, false, false, "", false, true, "Type_General", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("URLCount", false, 0, 0, false, false, "", false, true, "Type_General", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("HashtagCount", false, 0, 0, false, false, "", false, true, "Type_General", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("LongestUniqueWord", false, 0, 0, false, false, "", false, false, "TYPE_SPECIAL_STR_VALUE", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("MostFrequentWord", false, 0, 0, false, false, "", false, false, "TYPE_SPECIAL_STR_VALUE", "DEFAULT_PROFILE"));
                arr.add(new TextWatcherSetting("MostFrequentContentWord", false, 0, 0, false, false, "", false, false, "TYPE_SPECIAL_STR_VALUE", "DEFAULT_PROFILE"));

                if (!arr.isEmpty()) {
                    for (TextWatcherSetting setting: arr) {
                        ContentValues values = db.toValues(setting);
                        // The name is wrapped in db.quote and concatenated into the query, not
                        // bound as an argument.
                        String query = "select text_watcher_name from TEXT_WATCHER_SETTING where text_watcher_name = " + db.quote + setting.name + db.quote;
                        Cursor cursor = db.database.rawQuery(query, null);
                        if (cursor.getCount() == 0) {
                            db.database.insert("TEXT_WATCHER_SETTING", null, values);
                        }
                        cursor.close();
                    }
                }
                db.closeDatabase();
            }

            // storedVersion is the version from before this run, since it is read when the
            // migrator is built. A fresh install reads the default 7 and so runs all three version
            // steps below.
            if (DatabaseMigrator.storedVersion < 10) {
                TextWatcherDbHelper settingDb = new TextWatcherDbHelper(migrator.context);
                settingDb.database.delete("TEXT_WATCHER_SETTING", "text_watcher_name=?", new String[]{"LanguageGuess"});
                settingDb.close();
            }

            // Below 14 both the font and the theme are set, and below 22 the font is set again. A
            // user coming from version 12 therefore gets two writes of the same font.
            if (DatabaseMigrator.storedVersion < 14) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("CFONT_NAME", "free__roboto.ttf");
                editor.putString("Theme", "ThemeLightGreyCyan");
                editor.apply();
            }

            if (DatabaseMigrator.storedVersion < 22) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("CFONT_NAME", "free__roboto.ttf");
                editor.apply();
            }
        }

        migrator.listener.showStatus("Ready");
        // Written after every step, so a run that stops earlier keeps the old version and repeats
        // its steps next time. The static storedVersion is not updated here.
        migrator.prefs.edit().putInt("Version", 37).apply();
        migrator.listener.onMigrationFinished();
    }
}
