/*
 * Holds the import-conflict sheet's views under a ScrollView root: keep-both and override buttons,
 * an icon, labels for the document title, path and conflict type, and three diff labels. The
 * constructor stores them and getRoot returns the root.
 */
package databinding;

import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * View binding of bsd_imported_doc_conflict.
 */
public final class ImportConflictBinding {
    public final ScrollView root;
    /**
     * Two choice buttons with no behaviour given here. The sheet does nothing on tap until
     * listeners are set on them.
     */
    public final MaterialButton btnKeepBoth;
    public final MaterialButton btnOverride;
    public final ImageView imageViewConflictIcon;
    public final TextView textViewConflictDocTitle;
    public final TextView textViewConflictPath;
    public final TextView textViewConflictType;
    /**
     * Three separate diff labels rather than a list. Showing a fourth difference would need a new
     * view in the layout and a new field here.
     */
    public final TextView textViewDiff1;
    public final TextView textViewDiff2;
    public final TextView textViewDiff3;

    public ImportConflictBinding(ScrollView root, MaterialButton btnKeepBoth, MaterialButton btnOverride,
                                 ImageView imageViewConflictIcon, TextView textViewConflictDocTitle,
                                 TextView textViewConflictPath, TextView textViewConflictType,
                                 TextView textViewDiff1, TextView textViewDiff2, TextView textViewDiff3) {
        this.root = root;
        this.btnKeepBoth = btnKeepBoth;
        this.btnOverride = btnOverride;
        this.imageViewConflictIcon = imageViewConflictIcon;
        this.textViewConflictDocTitle = textViewConflictDocTitle;
        this.textViewConflictPath = textViewConflictPath;
        this.textViewConflictType = textViewConflictType;
        this.textViewDiff1 = textViewDiff1;
        this.textViewDiff2 = textViewDiff2;
        this.textViewDiff3 = textViewDiff3;
    }

    public ScrollView getRoot() {
        return root;
    }
}
