package layouts;

import android.widget.LinearLayout;

/**
 * View binding of activity_setup_flow: the root LinearLayout is also the scenes' root.
 */
public final class ActivitySetupBinding {
    public final LinearLayout rootView;
    public final LinearLayout setupRoot;

    public ActivitySetupBinding(LinearLayout rootView, LinearLayout setupRoot, int layoutTag) {
        this.rootView = rootView;
        this.setupRoot = setupRoot;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
