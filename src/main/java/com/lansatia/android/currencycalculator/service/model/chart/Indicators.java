/*
 * Gson model of a chart result's indicators; the quote list stays null when the reply has none.
 */
package com.lansatia.android.currencycalculator.service.model.chart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Indicators {

    @SerializedName("quote")
    @Expose
    private List<Quote> quote = null;

    public List<Quote> getQuote() {
        return quote;
    }
}
