// Stand-in for the chart library's multiple-series renderer: keeps the x labels, the y range, the
// label size, the margins and the background; the other settings are not drawn.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {
    public enum Orientation { HORIZONTAL, VERTICAL }

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new HashMap<>();
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private float labelsTextSize = 10;
    private int[] margins = { 20, 30, 10, 20 };
    private int backgroundColor = Color.BLACK;
    private boolean applyBackgroundColor;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    /** the label drawn under the bar at x */
    public void addXTextLabel(double x, String label) {
        xTextLabels.put(x, label);
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    /** text size of the x labels */
    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    /** top, left, bottom, right */
    public void setMargins(int[] margins) {
        // Copies the array, whereas the library keeps the caller's own array, so later changes to
        // that array no longer reach the chart.
        this.margins = margins.clone();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** whether the background color is painted */
    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    // Settings the stand-in view does not draw.
    public void setOrientation(Orientation orientation) {
    }

    public void setChartTitle(String title) {
    }

    public void setXTitle(String title) {
    }

    public void setYTitle(String title) {
    }

    public void setChartTitleTextSize(float size) {
    }

    public void setAxisTitleTextSize(float size) {
    }

    public void setLegendHeight(int height) {
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setPanEnabled(boolean x, boolean y) {
    }

    public void setZoomEnabled(boolean x, boolean y) {
    }

    public void setClickEnabled(boolean enabled) {
    }

    public void setExternalZoomEnabled(boolean enabled) {
    }

    public void setFitLegend(boolean fit) {
    }

    public void setInScroll(boolean inScroll) {
    }

    public void setAntialiasing(boolean antialiasing) {
    }

    public void setShowGrid(boolean showGrid) {
    }

    public void setShowGridX(boolean showGrid) {
    }

    public void setShowGridY(boolean showGrid) {
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setXLabelsAlign(Paint.Align align) {
    }

    public void setYLabelsAlign(Paint.Align align) {
    }

    public void setTextTypeface(String typefaceName, int style) {
    }

    public void setYLabels(int yLabels) {
    }

    public void setXAxisMin(double min) {
    }

    public void setXAxisMax(double max) {
    }

    public void setBarSpacing(double spacing) {
    }

    public void setXLabels(int xLabels) {
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    /** The label for x, or null. */
    public String getXTextLabel(double x) {
        return xTextLabels.get(x);
    }

    public double getYAxisMin() {
        // This stays NaN because the stub has no setYAxisMin, unlike the library, so the stub
        // chart always starts its bars at 0.
        return yAxisMin;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public int[] getMargins() {
        return margins.clone();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }
}
