package com.lansatia.android.currencycalculator.cache;

/**
 * Reports the outcome of an asynchronous operation; onFailure carries a message.
 */
public interface Callback {

    void onComplete();
    void onFailure(String message);
}
