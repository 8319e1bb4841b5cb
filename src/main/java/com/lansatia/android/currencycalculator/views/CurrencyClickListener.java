/*
 * Callbacks a currency view uses to report taps; the long-click one also passes a wiki link.
 */
package com.lansatia.android.currencycalculator.views;

import android.view.View;

public interface CurrencyClickListener {
	void onCurrencyClick(View v);
	void onCurrencyLongClick(View v, String wiki);
	void onCurrencyInfoRequested(View v);
}
