/*
 * Holds the sort order chooser's root and its five rows, for manual order, created date, modified
 * date, name and type, each reachable by field.
 */
package bindings;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding of bsd_choose_sort_type: one text row per sort order.
 */
public final class SortTypeBinding {
    public final LinearLayout root;
    public final TextView manualSort;
    public final TextView sortByCreatedDate;
    public final TextView sortByModifiedDate;
    public final TextView sortByName;
    public final TextView sortByType;

    public SortTypeBinding(LinearLayout root, TextView manualSort, TextView sortByCreatedDate,
                           TextView sortByModifiedDate, TextView sortByName, TextView sortByType, int type) {
        this.root = root;
        this.manualSort = manualSort;
        this.sortByCreatedDate = sortByCreatedDate;
        this.sortByModifiedDate = sortByModifiedDate;
        this.sortByName = sortByName;
        this.sortByType = sortByType;
    }

    /**
     * Returns the LinearLayout given as root; it is final and never replaced.
     */
    public LinearLayout getRoot() {
        return root;
    }
}
