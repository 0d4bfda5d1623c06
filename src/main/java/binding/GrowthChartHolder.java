package binding;

import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.github.mikephil.charting.charts.LineChart;

/**
 * View binding of part_growth_chart: one growth item's card with its chart, name, last value
 * and change against the previous period.
 */
public final class GrowthChartHolder {
    public final CardView root;
    public final LineChart lineChart;
    public final TextView textViewGrowthItemName;
    public final TextView textViewGrowthItemValue;
    public final TextView textViewVs;
    public final TextView textViewVsValue;

    public GrowthChartHolder(CardView root, LineChart lineChart, CardView card, TextView textViewGrowthItemName,
                             TextView textViewGrowthItemValue, TextView textViewVs, TextView textViewVsValue) {
        this.root = root;
        this.lineChart = lineChart;
        this.textViewGrowthItemName = textViewGrowthItemName;
        this.textViewGrowthItemValue = textViewGrowthItemValue;
        this.textViewVs = textViewVs;
        this.textViewVsValue = textViewVsValue;
    }
}
