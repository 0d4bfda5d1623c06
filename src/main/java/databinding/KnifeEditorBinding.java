/*
 * Holds the editor part's views under a LinearLayout root, with mainInput typed as the app's
 * KnifeText and the scroll view as FastScrollScrollView. FragmentHomeBinding carries an instance
 * as editorBinding.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvarel.WordCounter.free.knifeEditor.KnifeText;
import com.valvarel.WordCounter.free.ui.customViews.FastScrollScrollView;

/**
 * Views of the knife_editor include of fragment_home: title, scroll view, created date, tool row
 * and the editor itself.
 */
public final class KnifeEditorBinding {
    public final LinearLayout rootView;
    public final EditText editTextTitle;
    public final FastScrollScrollView scrollViewKnifeEditor;
    public final TextView textViewCreatedDate;
    public final LinearLayout containerEditorTools;
    public final FrameLayout editorOverlay;
    public final View focusView;
    /**
     * Typed as KnifeText rather than a framework widget, so its own methods are reachable without
     * a cast.
     */
    public final KnifeText mainInput;

    /**
     * Stores eight views by position with no null checks. A null argument surfaces only when a
     * caller first uses that field.
     */
    public KnifeEditorBinding(LinearLayout rootView, EditText editTextTitle, FastScrollScrollView scrollViewKnifeEditor,
                              TextView textViewCreatedDate, LinearLayout containerEditorTools,
                              FrameLayout editorOverlay, View focusView, KnifeText mainInput) {
        this.rootView = rootView;
        this.editTextTitle = editTextTitle;
        this.scrollViewKnifeEditor = scrollViewKnifeEditor;
        this.textViewCreatedDate = textViewCreatedDate;
        this.containerEditorTools = containerEditorTools;
        this.editorOverlay = editorOverlay;
        this.focusView = focusView;
        this.mainInput = mainInput;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
