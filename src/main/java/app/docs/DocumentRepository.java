package app.docs;

/**
 * Marker for the document-side helpers a screen keeps as its repository (TagIndex).
 */
public interface DocumentRepository {
}
