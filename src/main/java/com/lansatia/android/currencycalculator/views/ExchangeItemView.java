/*
 * A row that inflates its own layout holding a flag, code, name and amount view. It fills in the
 * code, flag and name from a MyCurrency.
 */
package com.lansatia.android.currencycalculator.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.data.model.MyCurrency;
import com.lansatia.android.currencycalculator.widget.AutoSizeTextView;

public class ExchangeItemView extends LinearLayout {
	private TextView codeView;
	private TextView nameView;
	private AutoSizeTextView quantityView;
	private FlagView flag;
	
	public ExchangeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ExchangeItemView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(final Context context) {
		// Inflating into this view attaches the children at once. That is why they can be found
		// here rather than in onFinishInflate, and why both constructors can set up the row the
		// same way.
		inflate(context, R.layout.exchange_item_view, this);
		flag = (FlagView) findViewById(R.id.exchange_item_view_flag);
		codeView = (TextView) findViewById(R.id.exchange_item_view_code);
		quantityView = (AutoSizeTextView) findViewById(R.id.exchange_item_view_quantity);
		nameView = (TextView) findViewById(R.id.exchange_item_view_name);
	}
	
	public void setCurrency(final MyCurrency currency) {
		codeView.setText(currency.code);
		// setFlag looks the flag up directly, without a BitmapCache.
		flag.setFlag(currency.code);
		nameView.setText(currency.name);
	}
	
	public void setQuantity(final float quantity) {
		
	}
}
