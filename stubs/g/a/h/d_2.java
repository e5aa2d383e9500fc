// Stand-in for the chart library's multiple-series renderer: keeps the x labels, the y range, the
// label size, the margins and the background; the other settings are not drawn.
package g.a.h;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class d_2 {
    public enum a_2 { HORIZONTAL, VERTICAL }

    private final List<e_2> seriesRenderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new HashMap<>();
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private float labelsTextSize = 10;
    private int[] margins = { 20, 30, 10, 20 };
    private int backgroundColor = Color.BLACK;
    private boolean applyBackgroundColor;

    /** addSeriesRenderer */
    public void a(e_2 renderer) {
        seriesRenderers.add(renderer);
    }

    /** addXTextLabel: the label drawn under the bar at x */
    public void i0(double x, String label) {
        xTextLabels.put(x, label);
    }

    /** y axis minimum */
    public void x1(double min) {
        yAxisMin = min;
    }

    /** y axis maximum */
    public void u1(double max) {
        yAxisMax = max;
    }

    /** text size of the x labels */
    public void h1(float size) {
        labelsTextSize = size;
    }

    /** margins: top, left, bottom, right */
    public void Y(int[] margins) {
        this.margins = margins.clone();
    }

    /** background color */
    public void P(int color) {
        backgroundColor = color;
    }

    /** whether the background color is painted */
    public void O(boolean apply) {
        applyBackgroundColor = apply;
    }

    // Settings the stand-in view does not draw.
    public void k1(a_2 orientation) {
    }

    public void Q(String title) {
    }

    public void t1(String title) {
    }

    public void A1(String title) {
    }

    public void R(float size) {
    }

    public void W(float size) {
    }

    public void X(float size) {
    }

    public void g0(boolean value) {
    }

    public void l1(boolean x, boolean y) {
    }

    public void C1(boolean x, boolean y) {
    }

    public void S(boolean value) {
    }

    public void T(boolean value) {
    }

    public void U(boolean value) {
    }

    public void V(boolean value) {
    }

    public void N(boolean value) {
    }

    public void a0(boolean value) {
    }

    public void b0(boolean value) {
    }

    public void c0(boolean value) {
    }

    public void h0(boolean value) {
    }

    public void s1(Paint.Align align) {
    }

    public void y1(Paint.Align align) {
    }

    public void f0(String typefaceName, int style) {
    }

    public void p1(double value) {
    }

    public void n1(int value) {
    }

    public void i1(double value) {
    }

    public void r1(int value) {
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public e_2 getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    /** The label for x, or null. */
    public String getXTextLabel(double x) {
        return xTextLabels.get(x);
    }

    public double getYAxisMin() {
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
