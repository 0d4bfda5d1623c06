package app.backup;

import androidx.fragment.app.Fragment;

import com.valvarel.WordCounter.free.ui.actions.TagEditorSheet;

import java.io.File;

import app.listener.ProgressListener;
import app.util.AppUtils;

/**
 * Holder of a pending follow-up, by kind. Kind 2: the document whose tags are being edited and
 * the options performer that hears of the change (read by TagEditorSheet on dismiss). Kind 3: the
 * backup fragment and the backup file, shared to the Google Drive app once the backup reaches 100.
 */
public final class TagChangeListener implements TagEditorSheet.TagEditorCallback, ProgressListener {
    public final Object performer;
    public final Object documentName;
    public final int kind;

    public TagChangeListener(Object performer, Object documentName, int kind) {
        this.performer = performer;
        this.documentName = documentName;
        this.kind = kind;
    }

    @Override
    public void onProgress(int progress) {
        if (kind == 3 && progress == 100) {
            AppUtils.shareFile(((Fragment) performer).requireContext(), (File) documentName,
                    "application/octet-stream", "com.google.android.apps.docs");
        }
    }
}
