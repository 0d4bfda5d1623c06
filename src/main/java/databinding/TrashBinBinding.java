package databinding;

import android.view.View;
import android.widget.LinearLayout;

/**
 * View binding of the list screens that hold only the document page (trash bin, pinned documents,
 * multiple operation, merge export) and of fragment_choose_folder: a root LinearLayout around one
 * FragmentContainerView. layoutTag tells the layouts apart.
 */
public final class TrashBinBinding {
    public final LinearLayout rootView;
    public final View container;
    public final int layoutTag;

    public TrashBinBinding(LinearLayout rootView, View container, int layoutTag) {
        this.rootView = rootView;
        this.container = container;
        this.layoutTag = layoutTag;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public LinearLayout a() {
        return rootView;
    }
}
