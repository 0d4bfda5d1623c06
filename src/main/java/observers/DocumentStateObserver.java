package observers;

import androidx.fragment.app.Fragment;

import app.document.DocumentManager;

/**
 * Told by DocumentDoctor when it rewrote a document, so the document lists and tags are brought
 * up to date with the repaired file.
 */
public class DocumentStateObserver {
    public final Fragment fragment;
    public final String documentName;

    public DocumentStateObserver(Fragment fragment, String documentName) {
        this.fragment = fragment;
        this.documentName = documentName;
    }

    public void onDocumentRepaired(DocumentManager manager) {
        manager.refreshDocumentState(documentName);
    }
}
