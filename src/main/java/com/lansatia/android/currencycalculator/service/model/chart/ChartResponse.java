/*
 * Gson model of the top level of the chart reply, whose only field is the chart object.
 */
package com.lansatia.android.currencycalculator.service.model.chart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChartResponse {

    @SerializedName("chart")
    @Expose
    private Chart chart;

    public Chart getChart() {
        return chart;
    }
}
