/*
 * Shows a chart marker whose text pairs the highlighted entry's x value, formatted by the axis
 * formatter passed in, with its y value, formatted by a NumberFormatter. The number formatter's
 * decimal count and miles-indicator setting are read from AppPreferences once, when the marker is
 * built, so later preference changes only reach markers built afterwards.
 */
package com.lansatia.android.currencycalculator.views.chart;

import android.content.Context;
import android.widget.TextView;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.util.AppPreferences;
import com.lansatia.android.currencycalculator.util.NumberFormatter;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Custom implementation of the MarkerView.
 *
 */
public class ChartMarkerView extends MarkerView {

    private TextView contentView;
    private IAxisValueFormatter xFormatter;
    NumberFormatter formatter;

    public ChartMarkerView(Context context, int layoutResource, IAxisValueFormatter xFormatter) {
        super(context, layoutResource);
        contentView = (TextView) findViewById(R.id.tvContent);
        this.xFormatter = xFormatter;
        // Both preferences are read here and only here; refreshContent reuses the configured
        // formatter on every redraw.
        int decimals = AppPreferences.getDisplayDecimals(getContext());
        boolean miles = AppPreferences.isMilesIndicator(getContext());
        formatter = new NumberFormatter();
        formatter.configure(decimals, miles);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // refreshContent(Entry e, Highlight highlight) gets called every time the MarkerView is redrawn
        contentView.setText(xFormatter.getFormattedValue(e.getX(), null)+": "+formatter.format(e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height, so it sits centered
        // just above the point; e.g. a 100x40 marker is drawn from (-50, -40) relative to the
        // point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
