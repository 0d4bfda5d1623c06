package app.history;

import com.valvarel.WordCounter.free.filesystem.WjDocBody;

import java.io.File;
import java.io.IOException;

import app.docs.DocumentStore2;
import app.util.FileUtils;

public final class HistoryConstants {

    /**
     * Versions kept by default (preference VersionHistoryIteration).
     */
    public static final int DEFAULT_VALUE = 4;

    private HistoryConstants() {
    }

    /**
     * The editor html of a stored version, or null when the version file is missing or cannot be
     * read.
     */
    public static String loadVersionHtml(DocumentStore2 store, String documentName, String versionId) {
        File file = HistoryPaths.versionFile(store, documentName, versionId);
        if (!file.exists()) {
            return null;
        }
        try {
            WjDocBody body = new WjDocBody();
            body.setSpansInfo(FileUtils.readText(file));
            return body.obtainOriginalKnifeHtml();
        } catch (IOException e) {
            return null;
        }
    }
}
