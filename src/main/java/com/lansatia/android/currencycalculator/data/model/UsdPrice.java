package com.lansatia.android.currencycalculator.data.model;

/**
 * Pairs a coin code with its last price.
 */
public class UsdPrice {

	public String	coinCode;
	public float	lastPrice;

}
