/*
 * Chart spans that pair a range code, which ChartJob turns into a start time, with the interval
 * code sent to the chart API.
 */
package com.lansatia.android.currencycalculator.data;

public enum ChartPeriod {
    ONE_DAY ("1d", "1h"),
    FIVE_DAYS ("5d", "1h"),
    THREE_MONTHS ("3m", "1d"),
    ONE_YEAR ("1y", "1d"),
    TWO_YEARS ("2y", "1d"),
    FIVE_YEARS ("5y", "1d");

    public String range;
    public String interval;

    ChartPeriod(String range, String interval) {
        this.range = range;
        this.interval = interval;
    }
}
