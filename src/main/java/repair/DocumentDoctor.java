/*
 * Examines one stored document and repairs it through the DocumentManager. diagnose reads the body
 * file, the loaded entry, its formatting and the history database into a Diagnosis. autoFix and
 * recover take that Diagnosis and call keepTextOnly or rollback; each of these backs up the body
 * file before changing anything and saves through the manager. After a successful save, a set
 * stateObserver is told. Every path lookup casts the manager's storage to DocumentStore2, so it
 * must be one.
 */
package repair;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;

import app.docs.Document;
import app.docs.DocumentStore2;
import app.document.DocumentManager;
import app.history.HistoryPaths;
import app.util.FileUtils;
import com.valvarel.WordCounter.free.filesystem.WjDocBody;
import observers.DocumentStateObserver;
import utils.AppInfo;

/**
 * Checks a document's stored parts and repairs it: autoFix rebuilds broken formatting from the
 * plain text, recover mode 1 rolls back to the newest history version that still loads, mode 3
 * keeps only the text. A copy of the body file is kept in the work folder before any change.
 */
public class DocumentDoctor {
    public final DocumentManager manager;
    public final File workDir;
    public final AppInfo appInfo;
    /**
     * Optional: while it is null, repairs still save but no observer is called.
     */
    public DocumentStateObserver stateObserver;

    public DocumentDoctor(DocumentManager manager, File workDir, AppInfo appInfo) {
        this.manager = manager;
        this.workDir = workDir;
        this.appInfo = appInfo;
    }

    public Diagnosis diagnose(String name) {
        Diagnosis diagnosis = new Diagnosis(name);
        // String.valueOf writes "null" instead of failing when no AppInfo was given.
        diagnosis.appInfo = String.valueOf(appInfo);
        DocumentStore2 store = (DocumentStore2) manager.storage;
        diagnosis.bodyFileExists = store.bodyFile(name).exists();
        if (!diagnosis.bodyFileExists) {
            diagnosis.problems.add("The body file is missing");
        }
        Document document = null;
        try {
            // Any exception while loading is treated like a null document, so the entry is
            // reported as unreadable.
            document = manager.getDocument(name);
        } catch (Exception ignored) {
        }
        diagnosis.entryLoads = document != null && document.body != null;
        if (!diagnosis.entryLoads) {
            diagnosis.problems.add("The document cannot be read");
        } else {
            diagnosis.plainText = document.body.getContent();
            // The formatting counts as renderable when the body yields its HTML; a null result
            // records it as broken.
            diagnosis.spansRender = document.body.obtainOriginalKnifeHtml() != null;
            if (!diagnosis.spansRender) {
                diagnosis.problems.add("The formatting cannot be read");
            }
        }
        // History is optional: a missing database file or HistoryMeta table leaves historyVersions
        // at 0 and adds no problem.
        File historyDb = new File(store.historyDir(name), "HistoryMeta.db");
        if (historyDb.exists()) {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(historyDb, null);
            if (FileUtils.tableExists(db, "HistoryMeta")) {
                try (Cursor cursor = db.rawQuery("SELECT count(*) FROM HistoryMeta", null)) {
                    if (cursor.moveToFirst()) {
                        diagnosis.historyVersions = cursor.getInt(0);
                    }
                }
            }
            db.close();
        }
        return diagnosis;
    }

    /**
     * Null when the document cannot be loaded at all.
     */
    public RepairResult autoFix(Diagnosis diagnosis) {
        if (!diagnosis.entryLoads) {
            return null;
        }
        // A document whose text and formatting both load is left untouched and reported as
        // unchanged.
        if (diagnosis.spansRender) {
            return new RepairResult(diagnosis.documentName, false, "nothing to fix");
        }
        return keepTextOnly(diagnosis);
    }

    /**
     * mode 1 rolls back to the newest loadable history version, mode 3 keeps the text only.
     */
    public RepairResult recover(Diagnosis diagnosis, int mode) {
        // Mode 1 rolls back whatever entryLoads says, because rollback handles a missing body
        // itself; every other mode, not only 3, keeps the text only.
        if (mode == 1) {
            return rollback(diagnosis);
        }
        if (!diagnosis.entryLoads) {
            return new RepairResult(diagnosis.documentName, false, "the document cannot be read");
        }
        return keepTextOnly(diagnosis);
    }

    private RepairResult keepTextOnly(Diagnosis diagnosis) {
        Document document = manager.getDocument(diagnosis.documentName);
        // The backup is taken before the body changes, so a failed copy stops the repair with the
        // document as it was.
        if (!backup(diagnosis.documentName)) {
            return new RepairResult(diagnosis.documentName, false, "backup failed");
        }
        String text = document.body.getContent();
        // Rebuilds the formatting as plain HTML. The text is escaped so that characters such as <
        // and & cannot become markup, and each newline becomes <br>; for example, "a<b" then a
        // newline then "c" becomes "<body>a&lt;b<br>c</body>".
        document.body.applyKnifeHtmlToSpansInfo("<body>" + TextUtils.htmlEncode(text).replace("\n", "<br>") + "</body>");
        boolean saved = manager.updateDocumentWithBody(document);
        notifyChanged(saved);
        return new RepairResult(diagnosis.documentName, saved, saved ? "kept the text, formatting removed" : "saving failed");
    }

    private RepairResult rollback(Diagnosis diagnosis) {
        DocumentStore2 store = (DocumentStore2) manager.storage;
        Document document = manager.getDocument(diagnosis.documentName);
        if (document == null) {
            return new RepairResult(diagnosis.documentName, false, "the document cannot be read");
        }
        if (document.body == null) {
            // the body is rebuilt from the history version below
            document.body = new WjDocBody();
        }
        File historyDb = new File(store.historyDir(diagnosis.documentName), "HistoryMeta.db");
        if (!historyDb.exists()) {
            return new RepairResult(diagnosis.documentName, false, "no history version");
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(historyDb, null);
        String versionId = null;
        String plainText = null;
        String spans = null;
        try {
        if (FileUtils.tableExists(db, "HistoryMeta")) {
            // Rows come newest first by modified_date. The loop stops at the first row whose
            // version file exists and can be read, so an older version is tried only when newer
            // ones are missing or unreadable.
            try (Cursor cursor = db.rawQuery("SELECT version_id, plain_text FROM HistoryMeta ORDER BY modified_date DESC", null)) {
                while (cursor.moveToNext()) {
                    File versionFile = HistoryPaths.versionFile(store, diagnosis.documentName, cursor.getString(0));
                    if (versionFile.exists()) {
                        try {
                            // readText comes before the assignments, so a failed read leaves all
                            // three values from any earlier row untouched.
                            spans = FileUtils.readText(versionFile);
                            versionId = cursor.getString(0);
                            plainText = cursor.getString(1);
                            break;
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        } finally {
            // The finally closes the database even when the table check or the query throws.
            db.close();
        }
        // versionId is set only together with spans and plainText, so null means no usable version
        // was found.
        if (versionId == null) {
            return new RepairResult(diagnosis.documentName, false, "no readable history version");
        }
        if (!backup(diagnosis.documentName)) {
            return new RepairResult(diagnosis.documentName, false, "backup failed");
        }
        // The text from the history row and the spans from the version file together replace the
        // body.
        document.body.setContent(plainText);
        document.body.setSpansInfo(spans);
        boolean saved = manager.updateDocumentWithBody(document);
        notifyChanged(saved);
        return new RepairResult(diagnosis.documentName, saved, saved ? "rolled back to version " + versionId : "saving failed");
    }

    /**
     * Copies the body file into workDir; false when the copy fails.
     */
    private boolean backup(String name) {
        // A missing body file is not an error: there is nothing to copy, and the repair goes on.
        File body = ((DocumentStore2) manager.storage).bodyFile(name);
        if (body.exists()) {
            workDir.mkdirs();
            try {
                // The millisecond suffix keeps earlier backups of the same document, for example
                // "Notes_123456" and then "Notes_123999", unless two are made within the same
                // millisecond.
                FileUtils.copyFile(body, new File(workDir, name + "_" + System.currentTimeMillis()));
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    private void notifyChanged(boolean saved) {
        // Called only after a successful save, so a failed repair does not refresh document state.
        if (saved && stateObserver != null) {
            stateObserver.onDocumentRepaired(manager);
        }
    }
}
