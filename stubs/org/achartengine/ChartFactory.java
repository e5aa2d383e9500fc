// Stand-in for the chart library's chart factory: builds the bar chart view.
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    private ChartFactory() {
    }

    public static View getBarChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return new BarChart(context, dataset, renderer, type);
    }
}
