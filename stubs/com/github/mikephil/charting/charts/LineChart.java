/*
 * Stand-in for MPAndroidChart's LineChart: draws its data sets as lines (straight or smoothed), optionally
 * filled down to the bottom, with the values' texts at their points, x-axis labels below and left-axis labels
 * beside them. Touch, zoom, animation and highlighting are left out.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Unlike the library's chart, it draws no grid lines, axis lines, zero line, legend, description
 * or right-axis labels, and it ignores the x-axis position, always putting those labels at the
 * bottom.
 */
public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final LineChartRenderer renderer = new LineChartRenderer();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float extraLeftOffset;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** The stand-in takes no touches, so there is nothing to switch. */
    public void setTouchEnabled(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public LineChartRenderer getRenderer() {
        return renderer;
    }

    /** In dp, as the library takes it. */
    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the stub draws nothing, where the library shows its no-data text.
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        if (axisLeft.isAxisMinCustom()) {
            yMin = axisLeft.getAxisMinimum();
        }
        // The library pads both ends of the y range (10% each by default); the stub pads only the
        // top, by 15%, so the bottom stays at the lowest value or the custom minimum.
        if (yMax - yMin < 1e-6f) {
            yMax = yMin + 1;
        }
        // room above the highest point for its value text
        yMax += (yMax - yMin) * 0.15f;
        setEntries(axisLeft, yMin, yMax);
        setEntries(xAxis, xMin, xMax);

        boolean leftLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        boolean bottomLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        RectF content = viewPortHandler.getContentRect();
        content.set(getPaddingLeft() + dp(extraLeftOffset) + (leftLabels ? dp(24) : 0) + dp(8), getPaddingTop() + dp(8),
                getWidth() - getPaddingRight() - dp(8), getHeight() - getPaddingBottom() - (bottomLabels ? dp(20) : dp(4)));
        float xRange = xMax - xMin == 0 ? 1 : xMax - xMin;
        float yRange = yMax - yMin;

        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            int n = set.getEntryCount();
            if (n == 0) {
                continue;
            }
            float[] px = new float[n], py = new float[n];
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                px[i] = content.left + (e.getX() - xMin) / xRange * content.width();
                py[i] = content.bottom - (e.getY() - yMin) / yRange * content.height();
            }
            Path line = new Path();
            line.moveTo(px[0], py[0]);
            for (int i = 1; i < n; i++) {
                if (set.getMode() == LineDataSet.Mode.LINEAR) {
                    line.lineTo(px[i], py[i]);
                } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                    line.lineTo(px[i], py[i - 1]);
                    line.lineTo(px[i], py[i]);
                } else {
                    // Both bezier modes draw this same midpoint curve here; the library draws them
                    // differently and scales the cubic one by the set's intensity.
                    float mid = (px[i - 1] + px[i]) / 2;
                    line.cubicTo(mid, py[i - 1], mid, py[i], px[i], py[i]);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(px[n - 1], content.bottom);
                fill.lineTo(px[0], content.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(2));
            canvas.drawPath(line, paint);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < n; i++) {
                    canvas.drawCircle(px[i], py[i], dp(3), paint);
                }
            }
            // Values are drawn only when a formatter was set; by default the library draws them
            // with its own default formatter.
            if (data.getValueFormatter() != null) {
                setTextPaint(data.getValueTextColor(), data.getValueTextSize(), data.getValueTypeface());
                for (int i = 0; i < n; i++) {
                    Entry e = set.getEntryForIndex(i);
                    String text = data.getValueFormatter().getFormattedValue(e.getY(), e, s, viewPortHandler);
                    canvas.drawText(text, px[i], py[i] + renderer.getValueOffsetY(), paint);
                }
            }
        }

        if (bottomLabels) {
            setTextPaint(xAxis.getTextColor(), xAxis.getTextSize(), xAxis.getTypeface());
            for (int i = 0; i < xAxis.mEntryCount; i++) {
                String label = xAxis.getFormattedLabel(xAxis.mEntries[i]);
                float half = paint.measureText(label) / 2;
                // labels at the ends are kept inside the view
                float x = Math.max(half, Math.min(getWidth() - half,
                        content.left + (xAxis.mEntries[i] - xMin) / xRange * content.width()));
                canvas.drawText(label, x, getHeight() - getPaddingBottom() - dp(4), paint);
            }
        }
        if (leftLabels) {
            setTextPaint(axisLeft.getTextColor(), axisLeft.getTextSize(), axisLeft.getTypeface());
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < axisLeft.mEntryCount; i++) {
                float y = content.bottom - (axisLeft.mEntries[i] - yMin) / yRange * content.height();
                canvas.drawText(axisLeft.getFormattedLabel(axisLeft.mEntries[i]), content.left - dp(4), y, paint);
            }
        }
    }

    /** The axis's label values: labelCount of them, evenly spaced from min to max. */
    private static void setEntries(AxisBase axis, float min, float max) {
        // Always exactly this many evenly spaced labels, whether or not they were forced; unless
        // forced, the library picks round steps.
        int count = Math.max(2, axis.getLabelCount());
        axis.mEntries = new float[count];
        axis.mEntryCount = count;
        for (int i = 0; i < count; i++) {
            axis.mEntries[i] = min + (max - min) * i / (count - 1);
        }
    }

    private void setTextPaint(int color, float sizeDp, android.graphics.Typeface typeface) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(dp(sizeDp));
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
    }
}
