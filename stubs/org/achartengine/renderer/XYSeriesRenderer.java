// Stand-in for the chart library's per-series renderer: keeps the bar color and the value labels.
package org.achartengine.renderer;

import android.graphics.Color;

public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private boolean displayValues;
    private float valuesTextSize = 10;

    public void setColor(int color) {
        this.color = color;
    }

    /** show each value above its bar */
    public void v(boolean display) {
        displayValues = display;
    }

    /** text size of the values */
    public void w(float size) {
        valuesTextSize = size;
    }

    /** not drawn */
    public void t(boolean value) {
    }

    /** not drawn */
    public void u(float value) {
    }

    public int getColor() {
        return color;
    }

    public boolean isDisplayChartValues() {
        return displayValues;
    }

    public float getChartValuesTextSize() {
        return valuesTextSize;
    }
}
