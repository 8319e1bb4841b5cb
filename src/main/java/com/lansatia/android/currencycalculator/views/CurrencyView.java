/*
 * A tappable row that shows one currency's code, name, flag and an amount prefixed by its symbol.
 * Taps and long taps go to the CurrencyClickListener, the long one together with the currency's
 * wiki link. The last amount shown is kept in quantity, so setPrecision can reformat it after
 * reconfiguring the NumberFormatter. formatQuantity instead shows the text as typed, optionally
 * regrouping its integer part.
 */
package com.lansatia.android.currencycalculator.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.data.model.MyCurrency;
import com.lansatia.android.currencycalculator.util.NumberFormatter;
import com.lansatia.android.currencycalculator.widget.AutoSizeTextView;

public class CurrencyView extends RelativeLayout implements
		View.OnClickListener, View.OnLongClickListener {
	private TextView codeView;
	private AutoSizeTextView quantityView;
	private AutoSizeTextView nameView;
	private FlagView flag;
	private CurrencyClickListener listener;
	private String symbol;

	/**
	 * Holds the last amount displayed; NaN or infinity is stored as 0.
	 */
	private double quantity;
	private NumberFormatter quantityFormatter = new NumberFormatter();

	private boolean useLocaleFormat;

	private String wikiUrl;

	/**
	 * The view handles its own clicks and forwards them in onClick and onLongClick.
	 */
	public CurrencyView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		setOnLongClickListener(this);
		setFocusable(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after inflation, so the setters must not be called before this.
		bindViews();
	}

	private void bindViews() {
		codeView = (TextView) findViewById(R.id.coinview_code);
		quantityView = (AutoSizeTextView) findViewById(R.id.coinview_quantity);
		nameView = (AutoSizeTextView) findViewById(R.id.coinview_coin_name);
		flag = (FlagView) findViewById(R.id.coinview_flag);
	}

	public void setCurrency(final MyCurrency currency) {
		codeView.setText(currency.code);
		nameView.setAutoText(currency.name);
		flag.setFlag(currency.code);
		symbol = currency.symbol;
		wikiUrl = currency.wiki;
	}

	public void setCurrencyWithQuantity(final MyCurrency currency,
			final double quantity) {
		setCurrency(currency);
		setQuantity(quantity);
	}

	/**
	 * With locale formatting, formats the typed amount's own integer part and keeps the fractional
	 * part exactly as typed. Example: typed "1234.5" with '.' gives "1,234.5".
	 */
	public void formatQuantity(String txt, final double quantity) {
		this.quantity = quantity;
		if (useLocaleFormat) {
			// The value is cast to long, so the formatter sees only the integer part. Any decimal
			// part it adds is cut off below, and the typed fraction, separator included, is
			// appended instead. Typed "12" with no separator yields only the grouped "12".
			String text = quantityFormatter.format((long) quantity);
			char decimalSeparator = quantityFormatter.getFormatSymbols().getDecimalSeparator();
			int decimalSepIndex = text.indexOf(decimalSeparator);
			int decimalSepIndex2 = txt.indexOf(decimalSeparator);
			text = (decimalSepIndex >= 0 ? text.substring(0, decimalSepIndex) : text);
			txt = text.concat(decimalSepIndex2 >= 0 ? txt.substring(decimalSepIndex2) : "");
		}
		quantityView.setAutoText(symbol + " " + txt);
	}

	public void setStatePress(final boolean pressed) {
		// Swaps both the background and the amount color between the selected and normal look.
		Drawable background = getResources().getDrawable(pressed ? R.drawable.bg_selector_coin_selected : R.drawable.bg_selector_coin);
		setBackgroundDrawable(background);
		quantityView.setTextColor(pressed ? 0xfff25e0a : 0xffffffff);
	}

	public void setListener(final CurrencyClickListener listener) {
		this.listener = listener;
	}

	public String getQuantity() {
		return quantityView.getText().toString();
	}

	public void setFlag(final String code) {
		flag.setFlag(code);
	}

	public void setQuantity(final double quantity) {
		// Non-finite amounts are shown as 0 and stored as 0, so a later setPrecision redraws 0.
		if (Double.isInfinite(quantity) || Double.isNaN(quantity)) {
			quantityView.setAutoText(symbol + "  0");
			this.quantity = 0;
		} else {
			quantityView.setAutoText(symbol + " " + quantityFormatter.format(quantity));
			this.quantity = quantity;
		}
	}

	@Override
	public void onClick(View v) {
		// There is no null check here, so setListener must be called before the first click.
		listener.onCurrencyClick(this);
	}

	@Override
	public boolean onLongClick(View v) {
		listener.onCurrencyLongClick(this, wikiUrl);
		// Returning true consumes the long press, so no normal click follows.
		return true;
	}

	public void setPrecision(final int precision, final boolean localeValue) {
		useLocaleFormat = localeValue;
		quantityFormatter.configure(precision, localeValue);
		// Redraws the stored amount with the new settings.
		setQuantity(quantity);
	}

}
