// Stand-in for the chart library's per-series renderer: keeps the bar color and whether the values
// are shown, at the library's default text size.
package org.achartengine.renderer;

import android.graphics.Color;

public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private boolean displayChartValues;

    public void setColor(int color) {
        this.color = color;
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    /** not drawn */
    public void setDisplayChartValuesDistance(int distance) {
    }

    /** not drawn */
    public void setFillPoints(boolean fill) {
    }

    /** not drawn */
    public void setLineWidth(float width) {
    }

    public int getColor() {
        return color;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public float getChartValuesTextSize() {
        return 10;
    }
}
