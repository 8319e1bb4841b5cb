package com.lansatia.android.currencycalculator.service.model;

import java.util.List;

public class CurrencyResponse {
	public String etag;

	public List<Currency> items;

	/**
	 * This is a non-static inner class, so each instance belongs to an enclosing CurrencyResponse.
	 */
	public class Currency {
		public String code;
		/**
		 * contains the value of the last price
		 */
		public float lastPrice;

	}
}
