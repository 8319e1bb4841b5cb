// Stand-in for the chart library's LineChart class, written for this project. It draws the line of
// its entries and the first and last x labels; settings of looks and touch are taken and ignored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float offsetLeft;
    private float offsetTop;
    private float offsetRight;
    private float offsetBottom;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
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

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
    }

    public void setMarker(MarkerView marker) {
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** True when there is no data or none of its data sets has an entry. */
    public boolean isEmpty() {
        if (data == null) {
            return true;
        }
        for (int i = 0; data.getDataSetByIndex(i) != null; i++) {
            if (data.getDataSetByIndex(i).getEntryCount() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * After this call getData() returns null in this stub. The library's clearValues() behaves
     * differently: it keeps the data object and only removes its data sets.
     */
    public void clearValues() {
        data = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the first data set is drawn here, whereas the library's LineChart draws every
        // visible data set.
        LineDataSet set = data == null ? null : data.getDataSetByIndex(0);
        if (set == null || set.getEntryCount() == 0) {
            return;
        }
        int count = set.getEntryCount();
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        if (!Float.isNaN(axisLeft.getAxisMinimum())) {
            minY = axisLeft.getAxisMinimum();
        }
        if (!Float.isNaN(axisLeft.getAxisMaximum())) {
            maxY = axisLeft.getAxisMaximum();
        }

        float left = offsetLeft;
        float top = offsetTop;
        float plotWidth = getWidth() - offsetLeft - offsetRight;
        float plotHeight = getHeight() - offsetTop - offsetBottom;
        float density = getResources().getDisplayMetrics().density;

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(set.getLineWidth() * density);
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            // Doubles keep precision for large x values such as timestamps in seconds.
            double fx = maxX > minX ? ((double) e.getX() - minX) / ((double) maxX - minX) : 0.5;
            double fy = maxY > minY ? ((double) e.getY() - minY) / ((double) maxY - minY) : 0.5;
            float px = (float) (left + fx * plotWidth);
            float py = (float) (top + (1 - fy) * plotHeight);
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        if (count == 1) {
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            path.rLineTo(0.01f, 0);
        }
        canvas.drawPath(path, linePaint);

        IAxisValueFormatter formatter = xAxis.getValueFormatter();
        if (formatter != null) {
            labelPaint.setColor(Color.DKGRAY);
            labelPaint.setTextSize(10 * density);
            float baseline = top + plotHeight - labelPaint.descent();
            String first = formatter.getFormattedValue(set.getEntryForIndex(0).getX(), xAxis);
            String last = formatter.getFormattedValue(set.getEntryForIndex(count - 1).getX(), xAxis);
            labelPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(first, left, baseline, labelPaint);
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(last, left + plotWidth, baseline, labelPaint);
        }
    }
}
