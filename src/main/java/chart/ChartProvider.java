/*
 * Narrows the chart data to axis data, adds the visible X window and builds a renderer for a given
 * axis side.
 */
package chart;

import axis.ValueAxis;

import chartdata.AxisChartData;

import rendering.ChartRenderer;

public interface ChartProvider extends ChartDataProvider {

    AxisChartData getData();

    float getLowestVisibleX();
    float getHighestVisibleX();

    ChartRenderer createRenderer(ValueAxis.Side dataSet);

}
