/*
 * Read-only queries a chart exposes: its data, the highlight distance limit, the visible-value
 * count and the Y range.
 */
package chart;

import chartdata.BaseChartData;

public interface ChartDataProvider {

    BaseChartData getData();

    float getMaxHighlightDistance();

    int getMaxVisibleCount();

    float getYChartMin();
    float getYChartMax();
}
