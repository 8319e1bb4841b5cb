// Stand-in for the chart library's YAxis class, written for this project.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }

    public enum YAxisLabelPosition {
        INSIDE_CHART
    }

    /** NaN until set, meaning the chart uses the data's range. */
    private float axisMinimum = Float.NaN;
    private float axisMaximum = Float.NaN;

    public void setPosition(YAxisLabelPosition position) {
    }

    public void setAxisMinimum(float min) {
        // Only stored here; the library also flags a custom minimum and recomputes the axis range.
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }
}
