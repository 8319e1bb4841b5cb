/*
 * A list row that shows a currency's name, code and flag. Its children are looked up once
 * inflation finishes, and setting the code also loads the matching flag through
 * FlagView.setFlagCache.
 */
package com.lansatia.android.currencycalculator.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.cache.BitmapCache;

public class CoinItemView extends LinearLayout {
	private TextView symbolView, nameView, countryView;
	private FlagView flag;

	public CoinItemView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In the layout editor no children are bound, so the setters must not be called there.
		if (!isInEditMode()) {
			flag = (FlagView) findViewById(R.id.coinitemview_flag);
			nameView = (TextView) findViewById(R.id.coinitemview_name);
			symbolView = (TextView) findViewById(R.id.coinitemview_code);
			countryView = (TextView) findViewById(R.id.coinitemview_country);
		}
	}

	public void setCoinName(final String text) {
		nameView.setText(text);
	}

	/**
	 * On older platforms the flag lookup uses the cache from setImageManager, so that cache must
	 * be set first.
	 */
	public void setCoinSymbol(final String text) {
		symbolView.setText(text);
		flag.setFlagCache(text);
	}

	public String getSymbol() {
		return symbolView.getText().toString();
	}
	
	public void setImageManager(final BitmapCache cache) {
		flag.setImageManager(cache);
	}
}
