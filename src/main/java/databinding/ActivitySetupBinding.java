package databinding;

import android.view.View;

/**
 * Binding of a settings screen whose root holds one list or container view:
 * fragment_textwatcher_settings (the RecyclerView) and fragment_editor_tools_setting (the
 * FragmentContainerView). kind tells the layouts apart.
 */
public final class ActivitySetupBinding {
    public final View rootView;
    public final View recyclerView;
    public final int kind;

    public ActivitySetupBinding(View rootView, View recyclerView, int kind) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.kind = kind;
    }

    public View getRoot() {
        return rootView;
    }
}
