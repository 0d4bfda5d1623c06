/*
 * Storage contract for single documents: loading, saving, metadata or body updates, moves,
 * hashtags, media file paths, growth statistics and import conflict checks. The two conflict
 * methods declare zip4j's ZipException and IOException. DocumentDatabase implements it together
 * with DocumentQuery.
 */
package app.docs;

import com.valvarel.WordCounter.free.filesystem.WjDocGrowth.WjDocGrowth;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.lingala.zip4j.exception.ZipException;

public interface DocumentStore {

    void close();

    /**
     * In DocumentDatabase, getDocument returns the full row with content while loadDocument
     * returns metadata only.
     */
    Document getDocument(String name);
    boolean saveDocument(Document document);
    void setHashtags(String name, String oldHashtags, String hashtags);

    File getDocumentFile(String name);
    boolean importDocument(String documentName, String parentName, InputStream inputStream, String title, String description, ArrayList<String> hashtags);
    boolean deleteGrowthStats(String fileName);

    long getDocumentSize(String name);

    Document loadDocument(String name);

    File getChildFile(String nameWithoutExtension, String fttFileName);

    ConflictedDocInfo readConflictInfo(InputStream wfdFileIs, String importedDocName, String parentName, ArrayList<String> hashtags) throws ZipException, IOException;
    ArrayList<Document> findConflicts(ConflictedDocInfo additional, String importedDocName, String documentParentName, boolean importedDocIsLockedFolder) throws ZipException, IOException;

    boolean moveDocument(String name, String oParentName);
    /**
     * The body variant rewrites content as well, while updateDocumentMeta leaves stored content
     * untouched.
     */
    boolean updateDocumentWithBody(Document document);
    boolean updateDocumentMeta(Document document);

    WjDocGrowth getGrowthStats(String name);
    boolean saveGrowthStats(String name, WjDocGrowth growthStats, boolean majorChanges);
    WjDocGrowth loadGrowthStats(String docName, boolean makeIfNone);

    File resolveFile(String name, String docTitle, String fileName);
}
