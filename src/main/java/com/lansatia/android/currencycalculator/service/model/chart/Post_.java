package com.lansatia.android.currencycalculator.service.model.chart;

/**
 * One trading period entry of TradingPeriods; no field of it is read.
 */
public class Post_ {
}
