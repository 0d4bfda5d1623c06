/*
 * Wraps the single ImageView of the editor_tool_button layout in a typed object; inflate builds
 * one and getRoot returns that same view.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.ImageView;

import com.valvarel.WordCounter.free.R;

/**
 * One button of the editor's tool row (layout editor_tool_button, a single ImageView).
 */
public final class EditorToolButtonBinding {
    public final ImageView rootView;

    public EditorToolButtonBinding(ImageView rootView) {
        this.rootView = rootView;
    }

    /**
     * Inflates with a null parent and no attach, so the caller must add the returned view to a
     * container itself.
     */
    public static EditorToolButtonBinding inflate(LayoutInflater inflater) {
        return new EditorToolButtonBinding((ImageView) inflater.inflate(R.layout.editor_tool_button, null, false));
    }

    public ImageView getRoot() {
        return rootView;
    }
}
