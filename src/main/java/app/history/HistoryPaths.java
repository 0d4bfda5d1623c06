package app.history;

import java.io.File;

import app.docs.DocumentStore2;

/**
 * Where a document's history versions lie: History/Version/<versionId> holds the version's spans
 * info, next to History/HistoryMeta.db.
 */
public final class HistoryPaths {

    private HistoryPaths() {
    }

    public static File versionFile(DocumentStore2 store, String documentName, String versionId) {
        return new File(new File(store.historyDir(documentName), "Version"), versionId);
    }
}
