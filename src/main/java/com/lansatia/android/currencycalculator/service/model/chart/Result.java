/*
 * Gson model of one chart series, read from the reply fields of the same names.
 */
package com.lansatia.android.currencycalculator.service.model.chart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One chart series: timestamps in seconds and the indicators measured at them.
 */
public class Result {

    /**
     * Each entry pairs with the close value at the same index of a quote.
     */
    @SerializedName("timestamp")
    @Expose
    private List<Integer> timestamp = null;
    @SerializedName("indicators")
    @Expose
    private Indicators indicators;

    public List<Integer> getTimestamp() {
        return timestamp;
    }

    public Indicators getIndicators() {
        return indicators;
    }
}
