package exporter;

import android.view.View;

/**
 * View binding of fragment_choose_theme: the title, the card container and the Flow placing the
 * cards.
 */
public final class ContentExporter {
    public final View root;
    public final View titleView;
    public final View container;
    public final View flow;

    public ContentExporter(View root, View titleView, View container, View flow, int kind) {
        this.root = root;
        this.titleView = titleView;
        this.container = container;
        this.flow = flow;
    }

    public View getRoot() {
        return root;
    }
}
