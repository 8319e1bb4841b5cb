// Stand-in for the chart library's LineData class, written for this project.
package com.github.mikephil.charting.data;

public class LineData {

    private final LineDataSet[] dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = dataSets;
    }

    /** Returns null when the index is out of range. */
    public LineDataSet getDataSetByIndex(int index) {
        if (dataSets == null || index < 0 || index >= dataSets.length) {
            return null;
        }
        return dataSets[index];
    }

    /**
     * Ignored here; the library applies it to every data set.
     */
    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }
}
