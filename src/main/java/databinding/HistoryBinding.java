package databinding;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of the screens made of one list in a root LinearLayout (fragment_tag_list, the
 * history list). layoutTag tells the layouts apart.
 */
public final class HistoryBinding {
    public final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final int layoutTag;

    public HistoryBinding(LinearLayout rootView, RecyclerView recyclerView, int layoutTag) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.layoutTag = layoutTag;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
