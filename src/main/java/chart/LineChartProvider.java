/*
 * Adds access to line-specific chart data on top of the axis chart queries.
 */
package chart;

import chartdata.LineChartData;

public interface LineChartProvider extends ChartProvider {

    LineChartData getLineData();

}
