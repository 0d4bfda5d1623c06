package bindings;

import android.view.View;

/**
 * View binding of a screen made of a root and one main child view (about, dev command, HTML
 * viewer, font and app-language choosers). The trailing int tells which layout it wraps.
 */
public final class ActivitySetupBinding {
    public final View root;
    public final View child;

    public ActivitySetupBinding(View root, View child, int kind) {
        this.root = root;
        this.child = child;
    }

    public View getRoot() {
        return root;
    }
}
