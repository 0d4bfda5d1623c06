/*
 * Holds the tag editor sheet's views so a caller reaches each through a field, not a lookup; the
 * object only stores references and does no work of its own.
 */
package binding;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

/**
 * View binding of bsd_tag_editor.
 */
public final class TagEditorBinding {
    public final LinearLayout root;
    public final ImageButton btnAdd;
    public final ConstraintLayout constraintLayout;
    /**
     * Flow is the ConstraintLayout helper that positions the views it references in a line or grid
     * inside constraintLayout.
     */
    public final Flow flow;
    public final EditText labelEditor;
    public final NestedScrollView scrollViewChipContainer;

    public TagEditorBinding(LinearLayout root, ImageButton btnAdd, ConstraintLayout constraintLayout, Flow flow,
                            EditText labelEditor, NestedScrollView scrollViewChipContainer, int type) {
        this.root = root;
        this.btnAdd = btnAdd;
        this.constraintLayout = constraintLayout;
        this.flow = flow;
        this.labelEditor = labelEditor;
        this.scrollViewChipContainer = scrollViewChipContainer;
    }

    /**
     * All fields are final and set once, so this always returns the root given to the constructor.
     */
    public LinearLayout getRoot() {
        return root;
    }
}
