package databinding;

import android.view.View;

/**
 * View binding of fragment_dev_tools: the root, the Flow placing the buttons and the container
 * they are added to.
 */
public final class FragmentColoredDocumentBinding {
    public final View root;
    public final View flow;
    public final View container;

    public FragmentColoredDocumentBinding(View root, View flow, View container, int kind) {
        this.root = root;
        this.flow = flow;
        this.container = container;
    }
}
