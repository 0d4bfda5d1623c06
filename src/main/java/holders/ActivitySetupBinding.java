package holders;

import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

/**
 * View binding of bsd_line_by_line_option: a scrolling list of option rows.
 */
public final class ActivitySetupBinding {
    public final NestedScrollView root;
    public final LinearLayout containerOptions;

    public ActivitySetupBinding(NestedScrollView root, LinearLayout containerOptions, int layoutTag) {
        this.root = root;
        this.containerOptions = containerOptions;
    }

    public NestedScrollView getRoot() {
        return root;
    }
}
