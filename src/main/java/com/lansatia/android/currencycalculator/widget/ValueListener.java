/*
 * Receives each keypad value both as its display string and as a parsed double.
 */
package com.lansatia.android.currencycalculator.widget;

public interface ValueListener {

    void onValueChanged(String value, double dvalue);

}
