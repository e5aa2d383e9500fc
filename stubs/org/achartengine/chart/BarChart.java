// Stand-in for the chart library's bar chart: a plain view drawing one bar per series value with its
// x label underneath.
package org.achartengine.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * In the library, BarChart is a chart that ChartFactory wraps in a GraphicalView, but this stub is
 * itself the View.
 */
public class BarChart extends View {
    public enum Type { DEFAULT }

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The type is ignored, so series always stand side by side; the library also has Type.STACKED,
     * which this enum lacks.
     */
    public BarChart(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only bars, their values and the x labels are drawn here, with none of the axes, y
        // labels, titles, legend or grid that the library draws.
        super.onDraw(canvas);
        if (renderer.isApplyBackgroundColor()) canvas.drawColor(renderer.getBackgroundColor());

        int seriesCount = dataset.getSeriesCount();
        int slots = 0;
        double maxValue = 0;
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            slots = Math.max(slots, series.getItemCount());
            for (int k = 0; k < series.getItemCount(); k++) maxValue = Math.max(maxValue, series.getY(k));
        }
        if (slots == 0) return;

        double yMin = Double.isNaN(renderer.getYAxisMin()) ? 0 : renderer.getYAxisMin();
        double yMax = Double.isNaN(renderer.getYAxisMax()) ? maxValue : renderer.getYAxisMax();
        if (yMax <= yMin) yMax = yMin + 1;

        int[] margins = renderer.getMargins();
        float labelSize = renderer.getLabelsTextSize();
        float left = margins[1];
        float top = margins[0];
        float right = getWidth() - margins[3];
        float bottom = getHeight() - margins[2] - labelSize * 1.5f;
        if (right <= left || bottom <= top) return;

        float slotWidth = (right - left) / slots;
        float barWidth = slotWidth * 0.6f / seriesCount;
        paint.setTextAlign(Paint.Align.CENTER);

        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = s < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(s) : null;
            for (int k = 0; k < series.getItemCount(); k++) {
                double value = Math.max(yMin, Math.min(yMax, series.getY(k)));
                float barLeft = left + k * slotWidth + slotWidth * 0.2f + s * barWidth;
                float barTop = (float) (bottom - (value - yMin) / (yMax - yMin) * (bottom - top));
                paint.setColor(seriesRenderer != null ? seriesRenderer.getColor() : Color.BLUE);
                canvas.drawRect(barLeft, barTop, barLeft + barWidth, bottom, paint);
                if (seriesRenderer != null && seriesRenderer.isDisplayChartValues()) {
                    paint.setTextSize(seriesRenderer.getChartValuesTextSize());
                    canvas.drawText(formatValue(series.getY(k)), barLeft + barWidth / 2, barTop - 4, paint);
                }
                String label = renderer.getXTextLabel(series.getX(k));
                if (s == 0 && label != null) {
                    paint.setColor(Color.LTGRAY);
                    paint.setTextSize(labelSize);
                    canvas.drawText(label, left + (k + 0.5f) * slotWidth, bottom + labelSize * 1.2f, paint);
                }
            }
        }
    }

    private static String formatValue(double value) {
        if (value == Math.rint(value)) return String.valueOf((long) value);
        return String.format(java.util.Locale.ROOT, "%.1f", value);
    }
}
