package content;

import android.view.View;
import android.widget.LinearLayout;

/**
 * View binding of fragment_growth_statistic: the period card, its label and the layout the chart
 * cards go into.
 */
public final class ContentExporter {
    public final LinearLayout root;
    public final View periodCard;
    public final LinearLayout chartsLayout;
    public final View rangeLabel;

    public ContentExporter(LinearLayout root, View periodCard, LinearLayout chartsLayout, View rangeLabel, int kind) {
        this.root = root;
        this.periodCard = periodCard;
        this.chartsLayout = chartsLayout;
        this.rangeLabel = rangeLabel;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
