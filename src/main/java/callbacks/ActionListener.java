package callbacks;

import androidx.activity.result.ActivityResultCallback;

import com.valvarel.WordCounter.free.ui.actions.DocumentOptionsPerformer;
import com.valvarel.WordCounter.free.ui.document.FragmentMergeExport;
import com.valvarel.WordCounter.free.ui.document.FragmentTagDocument;

/**
 * Callbacks of the document screens, told apart by kind: 10 takes the document list's activity
 * result (unused), 11 the storage permission answer of FragmentMergeExport, 12 the results of
 * FragmentTagDocument's options sheet, which reload its list.
 */
@SuppressWarnings("rawtypes")
public final class ActionListener implements ActivityResultCallback, DocumentOptionsPerformer.ActionListener {
    public final Object owner;
    public final int kind;

    public ActionListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object result) {
        if (kind == 11) {
            ((FragmentMergeExport) owner).permissionGranted = Boolean.TRUE.equals(result);
        }
    }

    /**
     * An action of the options sheet that the performer did not apply to the list itself.
     */
    @Override
    public void onDocumentAction(String name, int type, boolean success) {
        if (kind == 12) {
            ((FragmentTagDocument) owner).loadDocuments();
        }
    }
}
