package com.lansatia.android.currencycalculator.cache;

/**
 * Reports the outcome of an asynchronous operation; onSuccess carries the chosen symbol.
 */
public interface Callback {

    void onComplete();
    void onSuccess(String symbol);
}
