/*
 * Gson-bound response model holding a result list and an untyped error value, plus shortcuts into
 * the first result. getTimeStamps and getQuotes return null instead of throwing when the list they
 * need is absent or empty.
 */
package com.lansatia.android.currencycalculator.service.model.chart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Chart {

    @SerializedName("result")
    @Expose
    private List<Result> result = null;
    @SerializedName("error")
    @Expose
    private Object error;

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public Object getError() {
        return error;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public List<Integer> getTimeStamps() {
        if (this.result != null && this.result.size() > 0) {
            return this.result.get(0).getTimestamp();
        }

        return null;
    }


    public List<Double> getQuotes() {

        // Each level is checked before the next is read, so a missing or empty result, missing
        // indicators, or a missing or empty quote list ends in null; otherwise only the close
        // values of the first quote are returned.
        if ((this.result != null && this.result.size() > 0)
                && (this.result.get(0).getIndicators() != null)
                && (this.result.get(0).getIndicators().getQuote() != null)
                && this.result.get(0).getIndicators().getQuote().size() > 0) {
            return this.result.get(0).getIndicators().getQuote().get(0).getClose();
        }

        return null;
    }
}
