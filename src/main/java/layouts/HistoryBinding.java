package layouts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of fragment_orderly_enablers: the root and the list of enabler rows.
 */
public final class HistoryBinding {
    public final View root;
    public final RecyclerView container;

    public HistoryBinding(View root, RecyclerView container, int kind) {
        this.root = root;
        this.container = container;
    }

    public View getRoot() {
        return root;
    }
}
