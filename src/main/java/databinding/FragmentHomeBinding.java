/*
 * Collects the editor screen's views into one object: the toolbar buttons, two nested bindings for
 * find-and-replace and the editor, and the containers around them. The constructor stores
 * everything it is given, including the int kind, and getRoot returns the ConstraintLayout root.
 */
package databinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import findreplace.FindReplaceBinding;

/**
 * Views of the fragment_home layout (the editor screen), looked up by HomeFragment.
 */
public final class FragmentHomeBinding {
    public final ConstraintLayout rootView;
    public final ImageButton optionsButton;
    public final ImageButton redoButton;
    /**
     * The text language button (BtnTextLanguage).
     */
    public final MaterialButton settingsButton;
    public final ImageButton undoButton;
    /**
     * The drawer button (ClickDrawerToggle).
     */
    public final ImageButton clearFocusButton;
    public final ImageButton floatingLayoutButton;
    /**
     * A nested binding, not a View. The find-and-replace widgets are reached through its own
     * fields.
     */
    public final FindReplaceBinding findAndReplace;
    /**
     * A nested KnifeEditorBinding, so the title, scroll view and input are reached as
     * editorBinding.mainInput and the like rather than through this class.
     */
    public final KnifeEditorBinding editorBinding;
    public final LinearLayout textWatcherContainer;
    public final RelativeLayout topPanel;
    public final int kind;

    /**
     * Five ImageButton parameters are spread through the argument list. Passing two in the wrong
     * order still compiles and wires the wrong button, so callers must keep this order.
     */
    public FragmentHomeBinding(ConstraintLayout rootView, ImageButton optionsButton, ImageButton redoButton,
                               MaterialButton settingsButton, ImageButton undoButton, ImageButton clearFocusButton,
                               ImageButton floatingLayoutButton, FindReplaceBinding findAndReplace,
                               KnifeEditorBinding editorBinding, LinearLayout textWatcherContainer,
                               RelativeLayout topPanel, int kind) {
        this.rootView = rootView;
        this.optionsButton = optionsButton;
        this.redoButton = redoButton;
        this.settingsButton = settingsButton;
        this.undoButton = undoButton;
        this.clearFocusButton = clearFocusButton;
        this.floatingLayoutButton = floatingLayoutButton;
        this.findAndReplace = findAndReplace;
        this.editorBinding = editorBinding;
        this.textWatcherContainer = textWatcherContainer;
        this.topPanel = topPanel;
        this.kind = kind;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
