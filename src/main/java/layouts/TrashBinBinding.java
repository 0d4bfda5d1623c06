package layouts;

import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;

/**
 * View binding of fragment_growth_setting: the root and the container of the enablers list.
 */
public final class TrashBinBinding {
    public final LinearLayout root;
    public final FragmentContainerView fragmentContainer;

    public TrashBinBinding(LinearLayout root, FragmentContainerView fragmentContainer, int kind) {
        this.root = root;
        this.fragmentContainer = fragmentContainer;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
