package binding;

import android.widget.LinearLayout;

import com.valvarel.WordCounter.free.ui.customViews.FastScrollRecyclerView;

/**
 * View binding of fragment_history: the list of a document's stored versions.
 */
public final class HistoryBinding {
    public final LinearLayout root;
    public final FastScrollRecyclerView recyclerView;

    public HistoryBinding(LinearLayout root, FastScrollRecyclerView recyclerView, int kind) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
