/*
 * Read-mostly contract over the document tree: path and lock lookups, child, descendant, search,
 * pinned and untagged listings, plus renaming and trashing calls. DocumentDatabase implements it
 * alongside DocumentStore, and both interfaces declare close.
 */
package app.docs;

import java.util.ArrayList;

public interface DocumentQuery {

    void close();
    void compact();

    String getDocumentPath(String documentName);
    boolean isInLockedFolder(String documentName);
    ArrayList<String> getMissingNames(ArrayList<String> names);
    ArrayList<Document> getDescendants(String parentName, boolean summary);
    ArrayList<Document> searchContent(String query);
    ArrayList<Document> getChildren(String name);
    ArrayList<Document> getModifiedSince(long timeMillis);
    ArrayList<Document> getPinnedDocuments();
    ArrayList<String> regenerateFolderNames(String name);
    String regenerateName(String name);
    boolean hasDocument(String name);

    ArrayList<String> getUntaggedNames();
    int countUntaggedDocuments();

    /**
     * summary picks metadata-only rows; the other two flags add type and deleted_time filters.
     */
    ArrayList<Document> queryDocuments(boolean summary, boolean excludeFolders, boolean excludeUndeleted);

    void trashDocument(String name);
}
