package databinding;

import android.view.View;

/**
 * View binding of fragment_document_previewer: the fast-scroll scroll view and the read-only
 * editor inside it.
 */
public final class FragmentDocumentPreviewerBinding {
    public final View root;
    public final View scrollView;
    public final View editor;

    public FragmentDocumentPreviewerBinding(View root, View scrollView, View editor, int kind) {
        this.root = root;
        this.scrollView = scrollView;
        this.editor = editor;
    }

    public View getRoot() {
        return root;
    }
}
