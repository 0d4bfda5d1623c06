/*
 * Keeps three stores in step: a DocumentStore2 holding each document's files, a DocumentDatabase
 * of metadata rows, and a TagIndex built on that database. Most writes go to the file store first
 * and touch the index and database only when that write succeeds, while most reads come from the
 * database. Trash, restore and purge work through a deleted_time value: -1 for live entries, the
 * current time when trashed, -2 after purgeDeleted. Saving a body also keeps a capped per-document
 * version history in two SQLite files and deletes image files that no version links to. Export
 * writes a zip whose comment carries a serialized spec, and import takes two calls:
 * readConflictInfo unpacks the archive into a temporary store and reports a clash, then
 * findConflicts copies the entries into the main store.
 */
package app.document;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.docs.ConflictedDocInfo;
import app.docs.Document;
import app.docs.DocumentDatabase;
import app.docs.DocumentQuery;
import app.docs.DocumentStore;
import app.docs.DocumentStore2;
import app.docs.TagIndex;

import com.valvarel.WordCounter.free.filesystem.WjDocGrowth.GrowthItem;
import com.valvarel.WordCounter.free.filesystem.WjDocGrowth.GrowthItemBody;
import com.valvarel.WordCounter.free.filesystem.WjDocGrowth.GrowthItemMeta;
import com.valvarel.WordCounter.free.filesystem.WjDocGrowth.WjDocGrowth;
import com.valvarel.WordCounter.free.filesystem.WjExportedFileSpec;

import app.html.ImageUtils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

import app.util.AppUtils;

import app.history.HistoryConstants;
import app.history.VersionRecord;

import app.util.FileUtils;

import prefs.PreferencesProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Implements both DocumentStore and DocumentQuery over fields typed Object, which each method
 * casts to the concrete type it needs, so the constructor that built the instance decides whether
 * those casts hold.
 */
public class DocumentManager implements DocumentStore, DocumentQuery {

    // layout variant when this instance only holds views
    public int mode;
    /**
     * Holds the Android Context in the storage constructors; findConflicts, readConflictInfo and
     * getDocumentFile cast it to build a DocumentStore2 over the "tempDir" root.
     */
    public Object context;
    /**
     * Holds SharedPreferences in the storage constructors; updateDocumentWithBody reads the
     * version-history limit from it.
     */
    public Object prefs;
    public Object storage;         // file storage, or the root view group
    /**
     * Cast to DocumentDatabase; restoreDocument and listTrashed also run SQL on its database field
     * directly.
     */
    public Object database;        // metadata
    /**
     * TagIndex built on the same DocumentDatabase; the save and update paths change it only after
     * the file store write succeeds.
     */
    public Object index;           // tag index

    /**
     * Stores the group in storage and the four views in the other fields. getRootLayout is the
     * only method that works on such an instance, because the remaining methods cast these fields
     * to store, database and index types.
     */
    public DocumentManager(ViewGroup group, View view, View view1, View view2, View view3, int mode) {
        this.mode = mode;
        this.storage = group;
        this.database = view;
        this.index = view1;
        this.context = view2;
        this.prefs = view3;
    }

    /**
     * Leaves every reference field null and mode at 0.
     */
    public DocumentManager() {
        this.mode = 0;
    }

    public DocumentManager(Context context) {
        // Uses "LocalRoot" as the root name for both the file store and the database.
        this(context, "LocalRoot");
    }

    public DocumentManager(Context ctx, String root) {
        // Sets mode to 7; getRootLayout is the only reader of mode in this class. The database
        // must be built before the TagIndex, which receives it.
        this.mode = 7;
        this.context = ctx;
        this.prefs = PreferencesProvider.getPreferences(ctx);
        this.storage = new DocumentStore2(ctx, root);
        this.database = new DocumentDatabase(ctx, root);
        this.index = new TagIndex(ctx, (DocumentDatabase) this.database);
    }

    @Override
    public void close() {
        ((DocumentDatabase) database).close();
    }

    // ---- Document ----
    @Override
    public boolean saveDocument(Document doc) {
        // The file entry is written first, with the same flag false that updateDocumentWithBody
        // uses. The tag index and database row follow only when that write succeeds. The result is
        // the database save's result, so false can also mean the files were written but the row
        // was not.
        if (((DocumentStore2) storage).saveEntry(doc, false)) {
            ((TagIndex) index).indexDocument(doc);
            return ((DocumentDatabase) database).saveDocument(doc);
        }
        return false;
    }

    @Override
    public boolean hasDocument(String name) {
        return ((DocumentDatabase) database).hasDocument(name);
    }

    @Override
    public Document loadDocument(String name) {
        // Reads the metadata row from the database.
        return ((DocumentDatabase) database).loadDocument(name);
    }

    @Override
    public Document getDocument(String name) {
        // Reads from the file store rather than the database, so it sees what is on disk even when
        // no row exists.
        return ((DocumentStore2) this.storage).loadEntry(name, false);
    }

    @Override
    public void trashDocument(String doc) {
        // Marks the document trashed: stamps the current time as its deleted time, saves it
        // through updateDocumentMeta (file and database) and drops its tags from the index.
        Document delDoc = ((DocumentDatabase) this.database).loadDocument(doc);
        delDoc.meta.setDeletedTime(AppUtils.currentTimeMillis());
        this.updateDocumentMeta(delDoc);
        ((TagIndex) this.index).removeDocumentTags(doc);
        // Type 1 entries return without a cascade. For other types, each entry getChildDocuments
        // returns is stamped and untagged the same way, each with its own currentTimeMillis
        // reading.
        if (delDoc.meta.getType() == 1) {
            return;
        } else {
            for (Document childDoc : ((DocumentDatabase) this.database).getChildDocuments(delDoc.meta.getName())) {
                childDoc.meta.setDeletedTime(AppUtils.currentTimeMillis());
                this.updateDocumentMeta(childDoc);
                ((TagIndex) this.index).removeDocumentTags(childDoc.meta.getName());
            }
        }
    }

    public boolean purgeDocument(String doc) {
        TagIndex tagIndex = (TagIndex) this.index;
        // Tag entries are removed first, using the tags of the record tagIndex.store loads; a
        // record it cannot load skips this step. The file and row deletes follow, children are not
        // touched, and the result is always true.
        Document indexedDoc = tagIndex.store.loadDocument(doc);
        if (indexedDoc != null) {
            for (String tag : indexedDoc.meta.obtainHashTagArray()) {
                tagIndex.removeDocumentTag(tag, doc);
            }
        }

        ((DocumentStore2) this.storage).deleteDocument(doc);
        ((DocumentDatabase) this.database).deleteDocument(doc);

        return true;
    }

    public void restoreDocument(String doc) {
        DocumentStore2 store = (DocumentStore2) this.storage;
        // Loads with flag true, the same flag updateDocumentMeta passes to saveEntry, and writes
        // the entry back with deleted time -1, the value listTrashed treats as not trashed.
        Document restoreDoc = store.loadEntry(doc, true);
        restoreDoc.meta.setDeletedTime(-1L);
        store.saveEntry(restoreDoc, true);

        // Updates only the deleted_time column of the row through direct SQL, so no other column
        // changes.
        ContentValues values = new ContentValues();
        values.put("deleted_time", Integer.valueOf(-1));
        ((DocumentDatabase) this.database).database.update("document", values, "name = ?", new String[]{doc});

        TagIndex tagIndex = (TagIndex) this.index;
        // Re-adds an index entry for each tag of the restored record, undoing the tag removal in
        // trashDocument. Children trashed together with the document are not restored by this
        // call.
        Document tempDoc = tagIndex.store.loadDocument(doc);
        if (tempDoc != null) {
            for (String hash : tempDoc.meta.obtainHashTagArray()) {
                tagIndex.addDocumentTag(hash, doc);
            }
        }
    }

    public void cleanOrphanFiles() {
        // Scans the main store's root directory, which getTempDirectory returns. A subdirectory
        // with no database row is adopted when the store can load a document by that name;
        // otherwise it is deleted with its contents. findConflicts relies on this to register
        // imported entries.
        File[] files = this.getTempDirectory().listFiles();
        if (files != null) {
            for (File f : files) {
                if (!((DocumentDatabase) database).hasDocument(f.getName())) {
                    Document doc = ((DocumentStore2) storage).getDocument(f.getName());
                    if (doc != null) {
                        ((DocumentDatabase) database).saveDocument(doc);
                        ((TagIndex) index).indexDocument(doc);
                    } else {
                        FileUtils.deleteRecursively(f);
                    }
                }
            }
        }
    }

    public void purgeDeleted(String name) {
        DocumentDatabase db = (DocumentDatabase) this.database;
        Document toDelete = db.loadDocument(name);
        // -2 takes the entry out of the trash list, since listTrashed selects only deleted_time >
        // -1. Only database rows change here; the files and the tag index stay as they are.
        toDelete.meta.setDeletedTime(-2);
        db.updateDocumentMeta(toDelete);

        // also mark the children unless it is a plain document
        if (toDelete.meta.getType() != 1) {
            for (Document childDoc : db.getChildDocuments(toDelete.meta.getName())) {
                childDoc.meta.setDeletedTime(-2);
                db.updateDocumentMeta(childDoc);
            }
        }
    }

    public LinearLayout getRootLayout() {
        // Every branch casts storage to LinearLayout, so this works only on an instance made by
        // the view constructor.
        switch (this.mode) {
            case 3: return (LinearLayout) storage;
            case 4: return (LinearLayout) storage;
            case 5: return (LinearLayout) storage;
            default: return (LinearLayout) storage;
        }
    }

    @Override
    public void compact() {
        ((DocumentStore2) this.storage).compact();
    }

    @Override
    public boolean importDocument(String type, String fileName, InputStream data, String source, String parentDocument, ArrayList tags) {
        // Accepts only plain text and markdown; any other type returns false without reading the
        // stream.
        if (!"text/plain".equals(type) && !"text/markdown".equals(type))
            return false;

        else {
            Document docToSave = null;
            try {

                String output = "";
                // A null stream imports an empty note. Lines are joined with "\n" and the final
                // one removed, so input "a\r\nb\n" becomes "a\nb" because readLine drops each
                // terminator.
                if (data != null) {
                    StringBuilder textBuilder = new StringBuilder();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(data));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        textBuilder.append(line).append("\n");
                    }
                    if ((textBuilder.length() > 0)) {
                        textBuilder.deleteCharAt(textBuilder.length() - 1);
                    }
                    output = textBuilder.toString();
                }

                // "folders" creates a note under parentDocument; otherwise the first entry of tags
                // is used. With neither a folder source nor tags, no note is built.
                if (source.equals("folders")) {
                    docToSave =
                            Document.createNote(parentDocument);
                } else if ((tags != null) && !tags.isEmpty()) {
                    docToSave =
                            Document.createTaggedNote((String) tags.get(0));
                }

                if (docToSave != null) {
                    Pattern imagePattern = ImageUtils.IMG_PATTERN;
                    // Escaping & before < keeps the new &lt; entities from being escaped again.
                    // For "a<b\nc" the HTML becomes "a&lt;b<br>c", while the content keeps the raw
                    // text.
                    docToSave.body.applyKnifeHtmlToSpansInfo(output.replace("&", "&amp;").replace("<", "&lt;").replaceAll("\n", "<br>"));
                    docToSave.body.setContent(output);
                    if (fileName != null) {
                        docToSave.meta.setTitle(fileName);
                    }
                    // The preview is taken with snippet mode 0 from the start of the text, unlike
                    // the mode-2 cursor-based preview in updateDocumentWithBody.
                    docToSave.meta.setContentPreview(AppUtils.getSnippet(0, output, 0));
                }
                // Returns true whatever saveDocument reports; only an IOException while reading
                // gives false.
                this.saveDocument(docToSave);
                return true;

            } catch (IOException e) {
                return false;
            }

        }

    }

    @Override
    public boolean deleteGrowthStats(String name) {
        // Removes the document's whole growth directory; the result is whether that recursive
        // delete succeeded.
        return FileUtils.deleteRecursively(((DocumentStore2) this.storage).growthDir(name));
    }

    @Override
    public boolean updateDocumentWithBody(Document doc) {
        // Writes the full entry first. Everything below (version history, tag reindex and database
        // update) runs only when that write succeeds, and the result is the database update's.
        if (((DocumentStore2) storage).saveEntry(doc, false)) {

            // The limit comes from the "VersionHistoryIteration" preference, default 4. Values
            // above 4 are cut back to 4 unless AppUtils.isSettingsValid accepts the preferences,
            // and zero or negative values become 1, so the limit is at least 1.
            int limitStack = ((SharedPreferences) this.prefs).getInt("VersionHistoryIteration", 4);
            if (limitStack > 4 && !AppUtils.isSettingsValid((SharedPreferences) this.prefs)) {
                limitStack = 4;
            }

            DocumentStore2 store = (DocumentStore2) this.storage;
            int historyDefault = HistoryConstants.DEFAULT_VALUE;
            if (limitStack <= 0) {
                limitStack = 1;
            }

            // History is kept only for entries that checkIsDocument accepts.
            if (doc.meta.checkIsDocument()) {
                String name = doc.meta.getName();
                File linkDir = store.historyDir(name);
                // Two SQLite files live in the document's history directory: FileLink.db maps each
                // version to the image names its HTML references, and HistoryMeta.db holds one row
                // per version. Each runs in its own transaction, and its table is created on first
                // use.
                SQLiteDatabase linkDb = SQLiteDatabase.openOrCreateDatabase(new File(linkDir, "FileLink.db"), null);
                linkDb.beginTransaction();
                if (!FileUtils.tableExists(linkDb, "FileLink")) {
                    linkDb.execSQL("create table FileLink (version text,file_type text,file_name text)");
                }

                File historyDir = store.historyDir(doc.meta.getName());
                SQLiteDatabase historyDb = SQLiteDatabase.openOrCreateDatabase(new File(historyDir, "HistoryMeta.db"), null);
                historyDb.beginTransaction();
                if (!FileUtils.tableExists(historyDb, "HistoryMeta")) {
                    historyDb.execSQL("create table HistoryMeta (version_id text primary key,text_length INTEGER,modified_date INTEGER,last_edit_pos INTEGER,formatting_version INTEGER,last_edit_preview_text text NOT NULL,plain_text text NOT NULL)");
                }

                int versionCount = (int) DatabaseUtils.queryNumEntries(historyDb, "HistoryMeta");
                // Versions are keyed by the modified date as text, so two saves with the same
                // modified date share one id.
                String versionId = String.valueOf(doc.meta.getModifiedDate());

                // drop the oldest versions so the new one fits within the limit
                if (versionCount >= limitStack) {
                    // Removes just enough of the oldest versions for the new one to fit. With
                    // limit 4 and 4 stored rows, removeCount is 1; with the limit lowered to 2
                    // while 5 rows exist, it is 5 - 2 + 1 = 4.
                    int removeCount = (int) DatabaseUtils.queryNumEntries(historyDb, "HistoryMeta") - limitStack + 1;
                    ArrayList<String> oldVersions = new ArrayList<>();
                    if (removeCount > 0) {
                        // The ids are gathered, oldest modified_date first, before any delete, so
                        // the file, row and link steps below all work on the same list.
                        Cursor cursor = historyDb.rawQuery(new StringBuilder("SELECT version_id FROM HistoryMeta ORDER BY modified_date ASC LIMIT ")
                                .append(String.valueOf(removeCount)).append(";").toString(), null);
                        if (cursor.moveToFirst()) {
                            do {
                                oldVersions.add(cursor.getString(0));
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }

                    // Deletes each dropped version's span file under Version, creating the
                    // directory first if it does not exist.
                    for (String oldVersion : oldVersions) {
                        File docDir = store.historyDir(doc.meta.getName());
                        File versionDir = new File(docDir, "Version");
                        if (!versionDir.exists()) {
                            versionDir.mkdir();
                        }
                        new File(versionDir, oldVersion).delete();
                    }

                    // Row deletes run one by one and failures are ignored, so one failing id does
                    // not stop the rest.
                    for (String oldVersion : oldVersions) {
                        try {
                            historyDb.delete("HistoryMeta", "version_id=?", new String[]{oldVersion});
                        } catch (Exception ignored) {
                        }
                    }

                    // Finds each dropped version's linked images and collects those no other
                    // version links to. This must run before that version's FileLink rows are
                    // removed below, since the links are read from them.
                    for (String oldVersion : oldVersions) {
                        ArrayList<String> unusedImages = new ArrayList<>();
                        ArrayList<String> linkedImages = new ArrayList<>();
                        Cursor cursor = linkDb.rawQuery("select file_name from FileLink where version=? and file_type = ?",
                                new String[]{oldVersion, "Image"});
                        if (cursor.moveToFirst()) {
                            do {
                                linkedImages.add(cursor.getString(0));
                            } while (cursor.moveToNext());
                        }
                        cursor.close();

                        // an image is unused when no other version links to it
                        for (String image : linkedImages) {
                            Cursor versionCursor = linkDb.rawQuery("select version from FileLink where file_name = ? and file_type = ?",
                                    new String[]{image, "Image"});
                            // Stays true only when every row linking this image belongs to the
                            // version being dropped. A link from any other version, even one also
                            // being dropped, keeps the file here; the image-directory sweep after
                            // the links are rewritten removes such files.
                            boolean onlyThisVersion = true;
                            if (versionCursor.moveToFirst()) {
                                do {
                                    if (!oldVersion.equals(versionCursor.getString(0))) {
                                        onlyThisVersion = false;
                                        break;
                                    }
                                } while (versionCursor.moveToNext());
                            }
                            versionCursor.close();
                            if (onlyThisVersion) {
                                unusedImages.add(image);
                            }
                        }

                        for (String image : unusedImages) {
                            // Removes both stored variants: the base name plus the small-image
                            // suffix and the base name plus the original-image suffix.
                            store.resolveFile(doc.meta.getName(), "image", image + "_xxSuffixSmallImage").delete();
                            store.resolveFile(doc.meta.getName(), "image", image + "_xxSuffixOriginalImage").delete();
                        }
                    }

                    for (String oldVersion : oldVersions) {
                        try {
                            linkDb.delete("FileLink", "version=?", new String[]{oldVersion});
                        } catch (Exception ignored) {
                        }
                    }
                }

                // Replaces the links for the version being saved: rows already under versionId are
                // deleted, then one row is inserted per image source found in the body's HTML.
                String html = doc.body.obtainOriginalKnifeHtml();
                try {
                    linkDb.delete("FileLink", "version=?", new String[]{versionId});
                } catch (Exception ignored) {
                }
                for (String image : ImageUtils.extractImageSources(html)) {
                    // Sources carry the small-image suffix, and stripping it gives the base name
                    // shared by both variants, e.g. "p1_xxSuffixSmallImage" is linked as "p1".
                    String imageName = image.replace("_xxSuffixSmallImage", "");
                    try {
                        ContentValues values = new ContentValues();
                        values.put("version", versionId);
                        values.put("file_type", "Image");
                        values.put("file_name", imageName);
                        linkDb.insert("FileLink", null, values);
                    } catch (Exception ignored) {
                    }
                }

                // delete image files that no version links to any more
                File imageDir = store.getChildFile(doc.meta.getName(), "image");
                // Each file is reduced to its base name by stripping whichever suffix it has. When
                // no FileLink row of any version names it, both variants are deleted. This catches
                // images kept by the per-version check above and images dropped from the current
                // body that no older version links.
                if (imageDir.exists()) {
                    File[] imageFiles = imageDir.listFiles();
                    if (imageFiles != null) {
                        for (File imageFile : imageFiles) {
                            String imageName;
                            if (imageFile.getName().contains("_xxSuffixSmallImage")) {
                                imageName = imageFile.getName().replace("_xxSuffixSmallImage", "");
                            } else {
                                imageName = imageFile.getName().replace("_xxSuffixOriginalImage", "");
                            }
                            if (imageFile.exists()) {
                                Cursor cursor = linkDb.rawQuery("select file_name from FileLink where file_name = ?",
                                        new String[]{imageName});
                                int count = cursor.getCount();
                                cursor.close();
                                if (count <= 0) {
                                    File smallImage = store.resolveFile(doc.meta.getName(), "image", imageName + "_xxSuffixSmallImage");
                                    File originalImage = store.resolveFile(doc.meta.getName(), "image", imageName + "_xxSuffixOriginalImage");
                                    smallImage.delete();
                                    originalImage.delete();
                                }
                            }
                        }
                    }
                }

                // The link transaction is committed and closed before the history row is written,
                // so the two databases commit independently.
                linkDb.setTransactionSuccessful();
                linkDb.endTransaction();
                linkDb.close();

                if (doc.meta.checkIsDocument()) {
                    // The preview is snippet mode 2 around the last cursor position.
                    String preview = AppUtils.getSnippet(2, doc.body.getContent(), doc.meta.getLastCursorPos());
                    String recordId = String.valueOf(doc.meta.getModifiedDate());
                    String content = doc.body.getContent();
                    long modifiedDate = doc.meta.getModifiedDate();
                    int lastCursorPos = doc.meta.getLastCursorPos();
                    int formattingVersion = doc.meta.getFormattingVersion();
                    VersionRecord record = new VersionRecord(recordId, content, modifiedDate, lastCursorPos, formattingVersion, preview);
                    try {
                        ContentValues values = new ContentValues();
                        // text_length stores the length of the record's plainText, the same text
                        // saved in plain_text.
                        long textLength = record.plainText.length();
                        values.put("version_id", record.versionId);
                        values.put("text_length", Long.valueOf(textLength));
                        values.put("modified_date", Long.valueOf(record.modifiedDate));
                        values.put("last_edit_pos", Integer.valueOf(record.lastEditPos));
                        values.put("formatting_version", Integer.valueOf(record.formattingVersion));
                        values.put("last_edit_preview_text", record.previewText);
                        values.put("plain_text", record.plainText);
                        // version_id is the primary key, so insertOrThrow fails for an id already
                        // present. The error is ignored, so the first row written for a given
                        // modified date is kept.
                        historyDb.insertOrThrow("HistoryMeta", null, values);
                    } catch (Exception ignored) {
                    }
                }

                historyDb.setTransactionSuccessful();
                historyDb.endTransaction();
                historyDb.close();

                File docDir = store.historyDir(doc.meta.getName());
                File versionDir = new File(docDir, "Version");
                if (!versionDir.exists()) {
                    versionDir.mkdir();
                }
                File versionFile = new File(versionDir, versionId);
                try {
                    // Writes the body's span info as the version file named by versionId; a write
                    // failure is ignored and the update continues.
                    FileUtils.writeText(versionFile, doc.body.getSpansInfo());
                } catch (IOException ignored) {
                }
            }

            ((TagIndex) this.index).reindexDocument(doc);
            // The database row and tag index are updated only after all history work has finished.
            return ((DocumentDatabase) this.database).updateDocumentWithBody(doc);
        }
        return false;
    }

    @Override
    public boolean updateDocumentMeta(Document doc) {
        // Saves the entry with flag true, then reindexes tags and updates the database row, only
        // when the file save succeeded.
        if (((DocumentStore2) storage).saveEntry(doc, true)) {
            ((TagIndex) index).reindexDocument(doc);
            return ((DocumentDatabase) database).updateDocumentMeta(doc);
        }
        return false;
    }

    /**
     * The input holds tag names, as FragmentTagDocument passes them. An empty input returns the
     * untagged notes. Otherwise it returns the names of the notes under any listed tag, in
     * first-seen order, without duplicates. A tag whose row holds no '#' contributes nothing.
     */
    @Override
    public ArrayList getMissingNames(ArrayList documentNames) {
        TagIndex tagIndex = (TagIndex) this.index;
        ArrayList<String> tagNames;
        if (documentNames.isEmpty()) {
            tagNames = tagIndex.index.getUntaggedNames();
        } else {
            tagNames = new ArrayList<>();
            for (String name : (ArrayList<String>) documentNames) {
                String hashtags = tagIndex.getTagDocuments(name);
                if (hashtags != null && hashtags.contains("#")) {
                    // A row such as "#a#b" becomes ["a", "b"] after dropping the first '#' and
                    // splitting. A second row "#b#c" then adds only "c".
                    for (String tag : hashtags.substring(1).split("#")) {
                        if (!tagNames.contains(tag)) {
                            tagNames.add(tag);
                        }
                    }
                }
            }
        }
        return tagNames;
    }

    @Override
    public void setHashtags(String doc, String oldTags, String newTags) {
        // Updates the tag string in three places: the file entry and the database row (each
        // skipped when the document cannot be loaded there), then the tag index by difference.
        DocumentStore2 store = (DocumentStore2) this.storage;
        Document loadDocFile = store.loadEntry(doc, true);
        if (loadDocFile != null) {
            loadDocFile.meta.setHashtags(newTags);
            store.saveEntry(loadDocFile, true);
        }

        DocumentDatabase db = (DocumentDatabase) this.database;
        Document loadDocDatabase = db.loadDocument(doc);
        if (loadDocDatabase != null) {
            loadDocDatabase.meta.setHashtags(newTags);
            db.updateDocumentMeta(loadDocDatabase);
        }

        // tags are stored as "#tag1#tag2"
        TagIndex tagIndex = (TagIndex) this.index;
        ArrayList<String> oldTagList = new ArrayList<>();
        ArrayList<String> newTagList = new ArrayList<>();
        // An empty string means no tags; otherwise the leading '#' is dropped before splitting.
        if (!oldTags.isEmpty()) {
            Collections.addAll(oldTagList, oldTags.substring(1).split("#"));
        }
        if (!newTags.isEmpty()) {
            Collections.addAll(newTagList, newTags.substring(1).split("#"));
        }
        // Tags only in the old list lose their index entry, and tags in both are removed from
        // newTagList so that only new ones are added below. Example: old "#a#b" and new "#b#c"
        // removes a, leaves b alone and adds c.
        for (String tag : oldTagList) {
            if (!newTagList.contains(tag)) {
                tagIndex.removeDocumentTag(tag, doc);
                continue;
            }
            newTagList.remove(tag);
        }
        for (String tag : newTagList) {
            tagIndex.addDocumentTag(tag, doc);
        }
    }

    @Override
    public String regenerateName(String oldName) {
        // The store picks the new name. A null result leaves the database unchanged; otherwise the
        // entry under the new name is synced into the database and tag index.
        String newName = ((DocumentStore2) this.storage).regenerateName(oldName);
        if (newName != null) {
            this.refreshDocumentState(newName);
        }
        return newName;
    }

    @Override
    public ArrayList regenerateFolderNames(String doc) {
        DocumentStore2 store = (DocumentStore2) this.storage;
        // Copies a type 2 entry and all its descendants under fresh random names; any other type,
        // or an unknown name, gives null. oldNewMap records the old-to-new names of type 2 entries
        // so parent links can be rewritten afterwards.
        Document parent = ((DocumentDatabase) this.database).loadDocument(doc);
        if (parent == null) {
            return null;
        }
        if (parent.meta.getType() == 2) {
            HashMap oldNewMap = new HashMap();
            String oldParentName = parent.meta.getName();
            // generateRandomName changes the name in place, so the old name is read first; the
            // entry is then saved under the new name.
            parent.meta.generateRandomName();
            store.saveEntry(parent, false);

            String newParentName = parent.meta.getName();
            oldNewMap.put(oldParentName, newParentName);

            ArrayList<Document> children = new ArrayList<>();
            ((DocumentDatabase) this.database).collectDescendants(doc, true, children);

            ArrayList newNames = new ArrayList();
            ArrayList<Document> copies = new ArrayList<>();
            newNames.add(newParentName);
            this.refreshDocumentState(newParentName);
            // Descendants are collected under the original name. Each is reloaded from the file
            // store, renamed and saved; if copying its attachments fails, the new copy is deleted
            // and the child is left out of the result.
            Iterator childIterator = children.iterator();
            while (childIterator.hasNext()) {
                Document child = (Document) childIterator.next();
                Document stored = store.getDocument(child.meta.getName());
                String oldName = stored.meta.getName();
                stored.meta.generateRandomName();
                String newName = stored.meta.getName();
                if (stored.meta.getType() == 2) {
                    oldNewMap.put(oldName, newName);
                }
                store.saveEntry(stored, false);
                try {
                    store.copyAttachments(oldName, newName);
                } catch (IOException e) {
                    store.deleteDocument(newName);
                    continue;
                }

                newNames.add(newName);
                copies.add(stored);
                // refreshDocumentState inserts the copy with its old parent name still set; the
                // pass below corrects it.
                this.refreshDocumentState(newName);
            }

            // Copies that have no database row are dropped from the returned names. The rest get
            // their parent rewritten through oldNewMap when that parent was a renamed type 2
            // entry. The returned list starts with the new top-level name.
            Iterator parentIterator = copies.iterator();
            while (parentIterator.hasNext()) {
                Document child = (Document) parentIterator.next();
                if (!this.hasDocument(child.meta.getName())) {
                    newNames.remove(child.meta.getName());
                } else if (oldNewMap.containsKey(child.meta.getParentName())) {
                    child.meta.setParentName((String) oldNewMap.get(child.meta.getParentName()));
                    this.updateDocumentMeta(child);
                }
            }
            return newNames;
        } else {
            return null;
        }

    }

    public void refreshDocumentState(String name) {
        // Syncs one entry from the file store into the database. With no row it is inserted and
        // indexed; otherwise body and metadata are updated and tags reindexed. An entry the store
        // cannot load is ignored.
        Document doc = ((DocumentStore2) this.storage).loadEntry(name, false);
        if (doc == null) {
            return;
        }
        DocumentDatabase db = (DocumentDatabase) this.database;
        if (!db.hasDocument(name)) {
            db.saveDocument(doc);
            ((TagIndex) this.index).indexDocument(doc);
        } else {
            db.updateDocumentWithBody(doc);
            ((TagIndex) this.index).reindexDocument(doc);
        }
    }

    public void refreshDocumentLists(String name) {
        DocumentDatabase db = (DocumentDatabase) this.database;
        // Same sync as refreshDocumentState, but the database is checked before the file is
        // loaded; both branches do nothing when the store has no entry.
        if (!db.hasDocument(name))    // database inserting doc
        {
            Document doc = ((DocumentStore2) this.storage).loadEntry(name, false);
            if (doc != null) {
                db.saveDocument(doc);
                ((TagIndex) this.index).indexDocument(doc);
            }
        } else {
            Document doc = ((DocumentStore2) this.storage).loadEntry(name, false);
            if (doc != null) {   //database updating doc
                db.updateDocumentWithBody(doc);
                ((TagIndex) this.index).reindexDocument(doc);
            }
        }
    }

    @Override
    public ArrayList findConflicts(ConflictedDocInfo info, String source, String parent, boolean replace) throws ZipException, IOException {
        // Second step of an import, after readConflictInfo has extracted the archive into the
        // "tempDir" store and put the rewritten spec in the archive comment. The spec read here
        // therefore names the random root given there. Returns the entries that failed to copy.
        DocumentStore2 store = (DocumentStore2) this.storage;
        ArrayList failed = new ArrayList();
        WjExportedFileSpec spec = WjExportedFileSpec.fromSerializedString(new ZipFile(store.importFile).getComment());

        // Imports from the tags view always go to the top level, "root".
        if (source.equals("tags")) {
            parent = "root";
        }

        DocumentStore2 temp = new DocumentStore2((Context) this.context, "tempDir");

        Document parentDoc = this.loadDocument(parent);

        // A named parent must exist and must not be type 1; otherwise nothing is imported and the
        // empty list is returned.
        if (!(parent.equals("root")) && (parentDoc == null || parentDoc.meta.getType() == 1)) {
            return failed;
        }

        Iterator<Document> entries = temp.entryIterator(true);
        while (entries.hasNext()) {
            Document entry = entries.next();

            // Copies each extracted entry into the main store; failures are collected but do not
            // stop the loop.
            if (!store.importDocument(temp, entry.meta.getName())) {
                failed.add(entry);
            }
        }

        // The imported root is re-parented before any rename, so the parent link follows it.
        Document root = store.loadEntry(spec.getRootDocumentName(), true);
        root.meta.setParentName(parent);
        store.saveEntry(root, true);

        // With replace and a reported conflict, the existing entry is purged and the import takes
        // its name. Without replace, it takes the original name only when that name is free;
        // otherwise it keeps its random name.
        if (replace && info.hasConflict) {
            this.purgeDocument(spec.getOriginalRootDocumentName());
            store.renameDocument(spec.getRootDocumentName(), spec.getOriginalRootDocumentName());
            this.refreshDocumentLists(spec.getOriginalRootDocumentName());
        } else {
            if (!store.hasDocument(spec.getOriginalRootDocumentName())) {
                store.renameDocument(spec.getRootDocumentName(), spec.getOriginalRootDocumentName());
                this.refreshDocumentLists(spec.getOriginalRootDocumentName());
            }
        }

        // Removes the temporary store, then cleanOrphanFiles adds database rows and tags for each
        // copied entry still lacking one. That covers the children and a root left under its
        // random name.
        FileUtils.deleteRecursively(temp.rootDir);
        this.cleanOrphanFiles();
        return failed;
    }

    @Override
    public ConflictedDocInfo readConflictInfo(InputStream input, String source, String parent, ArrayList tags) throws ZipException, IOException {
        // First step of an import: saves the stream to the store's importFile, unpacks it into a
        // fresh "tempDir" store under new random names, and reports whether the root clashes with
        // an existing entry. Returns null when the archive comment is not a readable spec.
        DocumentStore2 store = (DocumentStore2) this.storage;
        WjExportedFileSpec spec = null;
        FileOutputStream out = new FileOutputStream(store.importFile);

        byte[] buffer = new byte[1024];
        int read;
        try {
            // Copies in 1024-byte chunks until read returns 0 or -1; the output is closed even if
            // reading throws.
            while ((read = input.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
        ZipFile zip = new ZipFile(store.importFile);
        String comment = zip.getComment();
        // Tags imports go to "root". Folder imports clear the tags, so their notes get the hash
        // string of an empty list.
        if (source.equals("tags")) {
            parent = "root";
        } else if (source.equals("folders")) {
            tags = new ArrayList();
        }
        try {
            spec = WjExportedFileSpec.fromSerializedString(comment);
        } catch (Exception e) {
            return null;
        }
        DocumentStore2 temp = new DocumentStore2((Context) this.context, "tempDir");
        // The temporary root is emptied before extraction, so entries from an earlier import
        // cannot mix in.
        FileUtils.deleteRecursively(temp.rootDir);
        zip.extractAll(temp.rootDir.getPath());

        // Gives the root a random UUID name so it cannot clash with the original name in the main
        // store, and records that name in the spec.
        String rootName = temp.renameDocument(spec.getRootDocumentName(), UUID.randomUUID().toString());
        spec.setRootDocumentName(rootName);
        Iterator<Document> entries = temp.entryIterator(true);
        while (entries.hasNext()) {
            Document entry = entries.next();
            if (entry != null) {

                // Entries that checkIsDocument accepts get their hashtags replaced by the chosen
                // tags; every entry except the root then moves to its own random UUID name.
                if (entry.meta.checkIsDocument()) {
                    entry.meta.setHashtags(AppUtils.toHashString(tags));
                    temp.saveEntry(entry, true);
                }

                if (!entry.meta.getName().equals(spec.getRootDocumentName())) {
                    temp.renameDocument(entry.meta.getName(), UUID.randomUUID().toString());
                }
            }
        }

        // Puts the updated spec back into the archive comment, where findConflicts reads it.
        zip.setComment(spec.toSerializedString());
        Document existing = this.loadDocument(spec.getOriginalRootDocumentName());

        ConflictedDocInfo info = new ConflictedDocInfo();

        // A conflict needs an existing entry with the original root name under the same parent;
        // otherwise the info is returned without hasConflict being set.
        if (existing != null && (existing.meta.getParentName().equals(parent))) {
            Document imported = temp.getDocument(spec.getRootDocumentName());

            info.conflictedDocName = existing.meta.getName();

            info.conflictedDocTitle = existing.meta.getTitle();

            info.conflictedDocParent = this.getDocumentPath(existing.meta.getParentName());

            // Type 1 compares character counts and sizes, and type 2 compares descendant counts
            // and sizes. For any other type only the name, title, path and dates are filled.
            if (existing.meta.getType() == 1) {
                info.conflictType = 1;
                info.existingDocCharacterCount = this.getDocument(spec.getOriginalRootDocumentName()).body.getContent().length();
                info.importedDocCharacterCount = imported.body.getContent().length();
                info.existingDocSize = this.getDocumentSize(spec.getOriginalRootDocumentName());
                info.importedDocSize = temp.getDocumentSize(spec.getRootDocumentName());
            } else if (existing.meta.getType() == 2) {
                info.conflictType = 2;

                int importedCount = temp.getChildren(spec.getRootDocumentName(), true).size();
                info.existingDocCount = ((DocumentDatabase) this.database).listDescendants(spec.getOriginalRootDocumentName(), true).size();
                info.importedDocCount = importedCount;
                info.existingDocSize = store.sizeOf(spec.getOriginalRootDocumentName());
                info.importedDocSize = temp.sizeOf(spec.getRootDocumentName());
            }

            info.hasConflict = true;
            info.existingDocModifiedDate = existing.meta.getModifiedDate();
            info.importedDocModifiedDate = imported.meta.getModifiedDate();

        }
        return info;
    }

    @Override
    public ArrayList queryDocuments(boolean a, boolean a2, boolean a3) {
        return ((DocumentDatabase) this.database).queryDocuments(a, a2, a3);
    }

    @Override
    public ArrayList getPinnedDocuments() {
        return ((DocumentDatabase) this.database).getPinnedDocuments();
    }

    public ArrayList listTrashed() {
        DocumentDatabase db = (DocumentDatabase) this.database;

        // deleted_time > -1 keeps only trashed rows, because live rows hold -1 and rows marked by
        // purgeDeleted hold -2. Newest deletions come first.
        String query = "select name, parent_name, title, content_preview, created_date, modified_date, type, hashtags, cursor_pos, is_locked, encoding, rta_profile, text_language, deleted_time, manual_order, is_pinned, last_sync_time from document where deleted_time > ? order by " + "deleted_time DESC";

        String deletedTime = String.valueOf(-1L);
        Cursor cursor = db.database.rawQuery(query, new String[]{deletedTime});
        ArrayList trashDocs = db.readDocuments(cursor, true, true);

        cursor.close();

        return trashDocs;
    }

    @Override
    public ArrayList getModifiedSince(long since) {
        return ((DocumentDatabase) this.database).getModifiedSince(since);
    }

    @Override
    public ArrayList getUntaggedNames() {
        return ((DocumentDatabase) this.database).getUntaggedNames();
    }

    @Override
    public ArrayList searchContent(String text) {
        return ((DocumentDatabase) this.database).searchContent(text);
    }

    @Override
    public ArrayList getDescendants(String name, boolean recursive) {
        // Fills a fresh list through collectChildren; recursive is passed on, and the other two
        // flags are false.
        ArrayList<Document> list = new ArrayList<>();
        ((DocumentDatabase) this.database).collectChildren(name, recursive, false, false, list);
        return list;
    }

    @Override
    public ArrayList getChildren(String parent) {
        return ((DocumentDatabase) this.database).getChildren(parent);
    }

    public boolean containsName(String name) {
        return ((DocumentDatabase) this.database).hasDocument(name);
    }

    @Override
    public boolean isInLockedFolder(String name) {
        return ((DocumentDatabase) this.database).isInLockedFolder(name);
    }

    public ArrayList listSiblings(String name)
    {
        DocumentDatabase db = (DocumentDatabase) this.database;
        // Returns null for an unknown name; otherwise whatever collectAncestors gathers starting
        // from the document's parent.
        Document doc = db.loadDocument(name);
        if (doc == null)
        {
            return null;
        }
        return db.collectAncestors(doc.meta.getParentName(), new ArrayList<>());
    }

    @Override
    public boolean moveDocument(String name, String newParent)
    {
        Document doc = ((DocumentDatabase) this.database).loadDocument(name);
        if (doc.meta.getType() == 2)
        {
            // a folder cannot be moved into one of its own descendants
            for (Document descendant : ((DocumentDatabase) this.database).listDescendants(name, true))
            {
                if (descendant.meta.getName().equals(newParent))
                {
                    return false;
                }
            }
        }
        boolean moved = false;
        DocumentStore2 store = (DocumentStore2) this.storage;
        // The file entry is updated first. The database row changes only when the store had the
        // entry, and the result is false otherwise. The tag index is not involved.
        Document stored = store.loadEntry(name, true);
        if (stored == null)
        {
            moved = false;
        }
        else
        {
            stored.meta.setParentName(newParent);
            store.saveEntry(stored, true);
            moved = true;
        }

        if (moved)
        {
            DocumentDatabase db = (DocumentDatabase) this.database;
            Document dbDoc = db.loadDocument(name);
            dbDoc.meta.setParentName(newParent);
            db.updateDocumentMeta(dbDoc);
            return true;
        }
        return false;
    }

    @Override
    public int countUntaggedDocuments() {
        return ((DocumentDatabase) this.database).countUntaggedDocuments();
    }

    @Override
    public WjDocGrowth getGrowthStats(String name) {
        // Combines the growth stats of the documents getDescendants returns (recursive) in two
        // passes. The first reads metadata only, to find each item's time range across all
        // documents. The second resamples each body onto that range and merges them.
        ArrayList descendants = this.getDescendants(name, true);

        ArrayList<GrowthItemMeta> mergedMetas = new ArrayList<GrowthItemMeta>();

        // merge the recorded time range of each item over all documents
        Iterator docIterator = descendants.iterator();
        while (docIterator.hasNext()) {
            Document doc = (Document) docIterator.next();
            for (GrowthItemMeta meta : this.loadGrowthStats(doc.meta.getName(), true).getGrowthItemsMeta()) {
                // Items with both times 0 have no records and are skipped. For a name seen before,
                // the range widens: "words" over [100, 500] in one document and [50, 300] in
                // another becomes [50, 500]. The first meta per name stays in the list and is
                // widened in place.
                if (meta.smallestRecordTime == 0L && meta.largestRecordTime == 0L) {
                    continue;
                }
                boolean found = false;
                for (GrowthItemMeta existing : mergedMetas) {
                    if (existing.itemName.equals(meta.itemName)) {
                        if (existing.largestRecordTime < meta.largestRecordTime) {
                            existing.largestRecordTime = meta.largestRecordTime;
                        }
                        if (existing.smallestRecordTime > meta.smallestRecordTime) {
                            existing.smallestRecordTime = meta.smallestRecordTime;
                        }
                        found = true;
                    }
                }
                if (!found) {
                    mergedMetas.add(meta);
                }
            }
        }

        HashMap<String, GrowthItemMeta> metaByName = new HashMap<String, GrowthItemMeta>();
        HashMap<String, GrowthItemBody> bodyByName = new HashMap<String, GrowthItemBody>();

        ArrayList<String> sortedList = new ArrayList<String>();

        // sortedList keeps the first-seen order of item names, which sets the order of the result.
        for (GrowthItemMeta meta : mergedMetas) {
            metaByName.put(meta.itemName, meta);
            sortedList.add(meta.itemName);
        }

        for (Object entry : descendants) {
            Document doc = (Document) entry;
            // Loads full stats this time, bodies included.
            WjDocGrowth growth = this.loadGrowthStats(doc.meta.getName(), false);

            Iterator<GrowthItem> itBody = growth.growthItemIterator();
            while (itBody.hasNext()) {
                GrowthItem item = itBody.next();

                String itemName = item.getGrowthItemMeta().itemName;

                GrowthItemMeta meta = metaByName.get(itemName);
                if (meta == null) {
                    continue;
                }

                // Turns each body into an hourly table over the merged range, so every document's
                // values fall on the same time slots before merging.
                GrowthItemBody interv = item.getGrowthItemBody().generateTimeValueTable(meta.smallestRecordTime, meta.largestRecordTime, GrowthItemBody.INTERVAL_HOUR, true);

                GrowthItemBody emptyBody = new GrowthItemBody();

                // The first body for a name starts empty and then takes in each document's table
                // through mergeWith.
                if (!bodyByName.containsKey(itemName)) {
                    bodyByName.put(itemName, emptyBody);
                }

                GrowthItemBody mergedBody = bodyByName.get(itemName);
                if (mergedBody != null) {
                    mergedBody.mergeWith(interv, item.getGrowthItemMeta());
                }
            }
        }

        ArrayList<GrowthItemMeta> resultMetas = new ArrayList<GrowthItemMeta>();
        ArrayList<GrowthItemBody> resultBodies = new ArrayList<GrowthItemBody>();

        // Names with no merged body are skipped, so metas and bodies stay paired index by index.
        for (String element : sortedList) {

            GrowthItemMeta meta = metaByName.get(element);

            GrowthItemBody body = bodyByName.get(element);
            if (meta == null || body == null) {
                continue;
            }
            resultMetas.add(meta);
            resultBodies.add(body);
        }

        WjDocGrowth result = new WjDocGrowth();
        result.setGrowthItemsMeta(resultMetas);
        result.setGrowthItemsBody(resultBodies);
        return result;
    }

    @Override
    public boolean saveGrowthStats(String doc, WjDocGrowth growth, boolean replace) {
        return ((DocumentStore2) this.storage).saveGrowthStats(doc, growth, replace);
    }

    @Override
    public WjDocGrowth loadGrowthStats(String name, boolean metaOnly) {
        // getGrowthStats passes true in its first pass, where it reads only getGrowthItemsMeta,
        // and false in its second, where it reads the bodies.
        return ((DocumentStore2) this.storage).loadGrowthStats(name, metaOnly);
    }

    @Override
    public File getDocumentFile(String name) {
        // Exports an entry and, for type 2, all its descendants into the store's exportFile, whose
        // archive comment carries a spec that readConflictInfo reads back. Returns null for an
        // unknown name or on any archive error. On success it returns the same exportFile path, so
        // each export overwrites the last.
        DocumentStore2 store = (DocumentStore2) this.storage;
        DocumentDatabase db = (DocumentDatabase) this.database;

        Document doc = db.loadDocument(name);
        if (doc == null) {
            return null;
        }
        DocumentStore2 temp = new DocumentStore2((Context) this.context, "tempDir");

        // Empties and compacts the temporary store before copying, so only this export's entries
        // are zipped.
        FileUtils.deleteRecursively(temp.rootDir);

        temp.compact();

        WjExportedFileSpec spec = new WjExportedFileSpec();
        spec.setOriginalRootDocumentName(name);

        // Other types copy nothing and leave the spec without a root name or file type.
        if (doc.meta.getType() == 1) {
            spec.setFileType(1);
            temp.importDocument(store, name);
            spec.setRootDocumentName(name);
        } else if (doc.meta.getType() == 2) {
            spec.setFileType(2);
            temp.importDocument(store, name);
            for (Document childDoc : db.listDescendants(name, true)) {
                temp.importDocument(store, childDoc.meta.getName());
            }
            spec.setRootDocumentName(name);
        }

        try {
            // Deletes an old export first, so the archive is built fresh instead of added to.
            if (store.exportFile.exists()) {
                store.exportFile.delete();
            }
            ZipFile zip = new ZipFile(store.exportFile);

            ZipParameters layout = new ZipParameters();
            layout.setCompressionMethod(8);
            layout.setCompressionLevel(5);
            layout.setEncryptFiles(false);

            // Adds each copied entry's directory as one folder with the same parameters and
            // records its name in the spec.
            Iterator<Document> entries = temp.entryIterator(true);
            while (entries.hasNext()) {
                Document entry = entries.next();
                spec.addDocument(entry.meta.getName());
                zip.addFolder(temp.docDir(entry.meta.getName()), layout);
            }

            zip.setComment(spec.toSerializedString());
            // The temporary store is removed on both success and failure.
            FileUtils.deleteRecursively(temp.rootDir);
        } catch (Exception e) {
            FileUtils.deleteRecursively(temp.rootDir);
            return null;
        }

        return store.exportFile;
    }

    @Override
    public String getDocumentPath(String name) {
        return ((DocumentDatabase) this.database).getDocumentPath(name);
    }

    @Override
    public long getDocumentSize(String name) {
        return ((DocumentStore2) this.storage).getDocumentSize(name);
    }

    @Override
    public File getChildFile(String doc, String path) {
        return ((DocumentStore2) this.storage).getChildFile(doc, path);
    }

    public File getTempDirectory() {
        // Returns the root directory of the main file store, which cleanOrphanFiles scans.
        return ((DocumentStore2) this.storage).rootDir;
    }

    @Override
    public File resolveFile(String doc, String identifier, String fileName) {
        return ((DocumentStore2) this.storage).resolveFile(doc, identifier, fileName);
    }

}
