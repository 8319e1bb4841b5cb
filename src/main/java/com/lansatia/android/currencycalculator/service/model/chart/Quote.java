/*
 * Gson model of one quote in the chart reply; close stays null when the reply leaves the field
 * out, because its initial value is kept.
 */
package com.lansatia.android.currencycalculator.service.model.chart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Close values, one per timestamp; a missing close is null.
 */
public class Quote {

    @SerializedName("close")
    @Expose
    private List<Double> close = null;

    public List<Double> getClose() {
        return close;
    }
}
