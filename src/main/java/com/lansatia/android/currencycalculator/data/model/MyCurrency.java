/*
 * A currency's code, names, symbol and prices, with a favorite flag. Equality compares codes only.
 */
package com.lansatia.android.currencycalculator.data.model;

public class MyCurrency {
	public String	code;
	public String	name;
	public String	wiki;
	public String	symbol;
	public float	lastPrice;
	public float	customPrice;
	public boolean	favorite	= false;


	@Override
	public String toString() {
		return name + " " + code + " " + lastPrice;
	}


	public boolean hasCustomPrice() {
		return customPrice > 0;
	}

	@Override
	public boolean equals(Object c){
		return c instanceof MyCurrency && this.code.equals(((MyCurrency)c).code);
	}


	/**
	 * Only an exact 0 falls back to lastPrice; any other customPrice is returned as is.
	 */
	public float getPrice() {
		return customPrice==0 ? lastPrice : customPrice;
	}

}
