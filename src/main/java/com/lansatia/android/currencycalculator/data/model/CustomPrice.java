/*
 * Stores a custom price for a pair of currencies and turns it into a factor that scales
 * conversions between them. getCoef and hasCustom both key on the code of currency_2. With custom
 * at 0 or below, hasCustom returns false before reading either currency, and getCoef then returns
 * 1.
 */
package com.lansatia.android.currencycalculator.data.model;

public class CustomPrice {

	private MyCurrency	currency_1;
	private MyCurrency	currency_2;
	private float		custom;

	public CustomPrice(MyCurrency currency1,MyCurrency currency2,float custom){
		this.currency_1 = currency1;
		this.currency_2 = currency2;
		this.custom = custom;
	}

	public CustomPrice(float custom){
		this.custom = custom;
	}

	public MyCurrency getCurrency_1() {
		return currency_1;
	}

	public void setCurrency_1(MyCurrency currency_1) {
		this.currency_1 = currency_1;
	}

	public MyCurrency getCurrency_2() {
		return currency_2;
	}

	public void setCurrency_2(MyCurrency currency_2) {
		this.currency_2 = currency_2;
	}

	/**
	 * Factor is 1 with no custom price for the pair. With lastPrices 2 and 4 and custom 8,
	 * converting from currency_2 gives 4/8/2=0.25, otherwise 2*8/4=4.
	 */
	public float getCoef(MyCurrency from,MyCurrency to){
		return hasCustom(from, to) ? (from.code.equals(currency_2.code) ? currency_2.lastPrice/this.custom/currency_1.lastPrice : currency_1.lastPrice*this.custom/currency_2.lastPrice) : 1;
	}

	/**
	 * True only for a positive custom price and when either side's code equals currency_2's code,
	 * so the pair matches in both directions.
	 */
	public boolean hasCustom(MyCurrency from,MyCurrency to){
		return this.custom>0 && (from.code.equals(currency_2.code) || to.code.equals(currency_2.code));
	}
}
