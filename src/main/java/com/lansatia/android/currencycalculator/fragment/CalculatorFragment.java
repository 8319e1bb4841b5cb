/*
 * Drives a two-currency calculator screen. The keypad sets a quantity in the first currency, and
 * updateConversion shows it in the second using both prices, a commission rate and an optional
 * custom price. Tapping a currency view records it in selectedView and opens a selector, so
 * setSelectedCurrency knows which side to replace. onViewCreated binds the views and then loads
 * settings, which must set customPrice before any conversion runs. onResume reads the commission
 * rate and recomputes; onPause and configuration changes save the quantity.
 */
package com.lansatia.android.currencycalculator.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.activitys.CoinSelectorFragmentActivity;
import com.lansatia.android.currencycalculator.activitys.WikiActivity;
import com.lansatia.android.currencycalculator.data.model.CustomPrice;
import com.lansatia.android.currencycalculator.data.model.MyCurrency;
import com.lansatia.android.currencycalculator.util.AppPreferences;
import com.lansatia.android.currencycalculator.util.CurrencyConstants;
import com.lansatia.android.currencycalculator.views.CurrencyClickListener;
import com.lansatia.android.currencycalculator.views.CurrencyView;
import com.lansatia.android.currencycalculator.widget.KeyPadView;
import com.lansatia.android.currencycalculator.widget.ValueListener;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.Calendar;

public class CalculatorFragment extends Fragment implements CurrencyClickListener, ValueListener {

    private CurrencyView   coin1View;
    private CurrencyView   coin2View;
    private KeyPadView     keyPad;
    private TextView       lastUpdateView;
    private TextView       customPriceView;
    private MyCurrency fromCurrency;
    private MyCurrency toCurrency;
    private SharedPreferences  prefs;
    private DecimalFormat      formatter;
    private float              commissionRate;
    private View               selectedView;
    private double             quantity;
    private CustomPrice        customPrice;
    private long               lastUpdateTime;
    private Activity           activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields survive recreation, so the placeholders below are only made when no pair was
        // kept.
        setRetainInstance(true);
        if (fromCurrency == null || toCurrency == null) {
            fromCurrency = new MyCurrency();
            toCurrency = new MyCurrency();
        }
        // No grouping separators and up to 10 fraction digits; formatAmount rounds before this
        // formats.
        formatter = new DecimalFormat();
        formatter.setGroupingUsed(false);
        formatter.setMaximumFractionDigits(10);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // restoreState reads the saved keypad text from this file.
        prefs = activity.getSharedPreferences("CurrencySettings", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.calculator_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        if (!isSmallScreen()) {
            activity.getWindow().setFormat(PixelFormat.RGBA_8888);
        }
        // Must follow bindViews, because loading writes into the bound views.
        loadSettings();
        view.findViewById(R.id.calculatorview_main).setBackgroundResource(R.drawable.bg_main);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preference is a percentage: 2 becomes 0.02. It is read on each resume so a changed
        // setting applies on return.
        commissionRate = AppPreferences.getExchangeRate(activity)/100f;
        updateConversion();
    }

    private void bindViews(View view) {
        coin1View = (CurrencyView) view.findViewById(R.id.calculatorview_coin_1);
        coin2View = (CurrencyView) view.findViewById(R.id.calculatorview_coin_2);
        keyPad = (KeyPadView) view.findViewById(R.id.calculatorview_keypad);
        lastUpdateView = (TextView) view.findViewById(R.id.last_update);
        customPriceView = (TextView) view.findViewById(R.id.calculatorview_custom_price);
        coin1View.setListener(this);
        coin2View.setListener(this);
        keyPad.setListener(this);
        // bindViews also runs after a configuration change; this redraws the stored update time in
        // the new label.
        if (lastUpdateTime != 0) {
            showLastUpdate(lastUpdateTime);
        }
    }

    private boolean isSmallScreen() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Only an exact 320 by 480 portrait size counts as small; such screens skip the RGBA_8888
        // window format.
        return displaymetrics.widthPixels == 320 && displaymetrics.heightPixels == 480;
    }

    @Override
    public void onCurrencyClick(View view) {
        selectedView = view;
        Intent intent = new Intent(activity, CoinSelectorFragmentActivity.class);
        // Request code 1 means the first view was tapped, 2 the second.
        activity.startActivityForResult(intent, view == coin1View ? 1 : 2);
    }


    @Override
    public void onCurrencyInfoRequested(View view) {
    }

    @Override
    public void onCurrencyLongClick(View view, String url) {
        WikiActivity.start(activity, url);
    }

    public void showLastUpdate(long time) {
        // The time is stored even when the fragment is not added, so bindViews can show it later.
        lastUpdateTime = time;
        if (isAdded() && time != 0) {
            Calendar now = Calendar.getInstance();
            Calendar updated = Calendar.getInstance();
            updated.setTimeInMillis(time);
            long diff = now.getTimeInMillis() - updated.getTimeInMillis();
            String lastUpdateText;
            if (diff < CurrencyConstants.ONE_YEAR_MILLIS) {
                if (diff < CurrencyConstants.THIRTY_DAYS_MILLIS) {
                    // Under a day and on the same day of month shows as today. A time 20 hours ago
                    // on the previous date falls through with days 0 and shows as yesterday.
                    if (diff < DateUtils.DAY_IN_MILLIS && updated.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                        lastUpdateText = getResources().getString(R.string.today, updated.get(Calendar.HOUR_OF_DAY), updated.get(Calendar.MINUTE));
                    } else {
                        int days = (int) (diff / DateUtils.DAY_IN_MILLIS);
                        lastUpdateText = days <= 1
                                ? getResources().getString(R.string.yesterday, updated.get(Calendar.HOUR_OF_DAY), updated.get(Calendar.MINUTE))
                                : getResources().getString(R.string.daysago, days);
                    }
                } else {
                    // Months are counted in thirty-day blocks: 75 days gives 2 and the plural
                    // text.
                    int months = (int) (diff / CurrencyConstants.THIRTY_DAYS_MILLIS);
                    lastUpdateText = months == 1
                            ? getResources().getString(R.string.monthago, months)
                            : getResources().getString(R.string.monthsago, months);
                }
            } else {
                // Whole years by integer division, once diff reaches ONE_YEAR_MILLIS.
                int years = (int) (diff / CurrencyConstants.ONE_YEAR_MILLIS);
                lastUpdateText = years == 1
                        ? getResources().getString(R.string.yearago, years)
                        : getResources().getString(R.string.yearsago, years);
            }
            lastUpdateView.setText(getResources().getString(R.string.Updated, lastUpdateText));
        }
    }

    public void setSelectedCurrency(MyCurrency info) {
        // The first side keeps the current quantity. Any other selectedView, null included,
        // replaces the second currency.
        if (coin1View == selectedView) {
            fromCurrency = info;
            coin1View.setCurrencyWithQuantity(info, quantity);
        } else {
            toCurrency = info;
            coin2View.setCurrency(info);
        }
        updateConversion();
    }

    @Override
    public void onValueChanged(String formattedValue, double value) {
        // The keypad's text is shown as typed, while the numeric value drives the conversion.
        coin1View.formatQuantity(formattedValue, value);
        quantity = value;
        updateConversion();
    }

    private void loadSettings() {
        String s_quantity = AppPreferences.getQuantity(activity);
        customPrice = AppPreferences.getCustomPrice(activity);
        // Double.valueOf throws NumberFormatException if the saved text is not a number.
        quantity = Double.valueOf(s_quantity);
        refreshDisplay();
        // Runs after refreshDisplay, so the saved keypad text replaces what refreshDisplay
        // formatted.
        restoreState();
    }

    public void refreshDisplay() {
        int decimals = AppPreferences.getDisplayDecimals(activity);
        boolean miles = AppPreferences.isMilesIndicator(activity);
        coin1View.setPrecision(decimals, miles);
        coin2View.setPrecision(decimals, miles);
        coin1View.formatQuantity(keyPad.getValue(), quantity);
    }

    @Override
    public void onPause() {
        super.onPause();
        saveSettings();
    }

    private void restoreState() {
        // The keypad text falls back to str_quantity, and that falls back to "1".
        String quantity_str = prefs.getString("str_quantity", "1");
        String key_pad_quantity = prefs.getString("key_pad_quantity", quantity_str);
        // Marks the first view as the active input and clears the second.
        coin1View.setStatePress(true);
        coin2View.setStatePress(false);
        coin1View.setCurrency(fromCurrency);
        coin2View.setCurrency(toCurrency);
        coin1View.formatQuantity(key_pad_quantity, quantity);
        keyPad.setValue(key_pad_quantity);
    }

     public void updateConversion() {
        double toValue = convert(quantity);
        coin2View.setQuantity(toValue);
        updateRateLabel();
    }

     public double convert(double value) {
        return convertAmount(value, true);
    }

     /**
      * Commission is added to the amount before converting. For example, value 100 with rate 0.02
      * gives 102; with from price 2, to price 4 and factor 1, the result is 102 × 4 / 2 = 204.
      */
     public double convertAmount(double value, boolean addCommission) {
        double commission = addCommission ? value * commissionRate : 0;
        double converting = value + commission;
        return converting * (toCurrency.getPrice() * customPrice.getCoef(fromCurrency, toCurrency) / fromCurrency.getPrice());
    }

     /**
      * Unlike setCurrencies, this also updates both views and recomputes.
      */
     public void setCurrencyPair(MyCurrency currency1, MyCurrency currency2) {
        this.fromCurrency = currency1;
        this.toCurrency = currency2;
        coin1View.setCurrencyWithQuantity(currency1, quantity);
        coin2View.setCurrency(currency2);
        updateConversion();
    }

     /**
      * Digits are tested on the unicode character, while '.', ',' and delete go through getNumber.
      * Other keys return false, so the event is left unconsumed.
      */
     public boolean onKey(int keyCode, KeyEvent event) {
        // 'D' stands for the delete key on the keypad
        char number = keyCode == KeyEvent.KEYCODE_DEL ? 'D' : event.getNumber();
        int unicodeChar = event.getUnicodeChar();
        if ((unicodeChar >= '0' && unicodeChar <= '9') || number == '.' || number == ',' || number == 'D') {
            return keyPad.pressChar(number);
        }
        return false;
    }

    public void setCustomPrice(float price) {
        // The price is tied to the current pair and saved. A price of 0 turns it off, since
        // hasCustom needs a positive value.
        customPrice = new CustomPrice(fromCurrency, toCurrency, price);
        AppPreferences.setCustomPrice(getActivity(), customPrice);
        updateConversion();
    }

     /**
      * Shows the commission, the custom rate, or both joined by " / ". The custom rate is one unit
      * of the source converted without commission.
      */
     private void updateRateLabel() {
        String comments = "";
        if (commissionRate > 0) {
            comments = getString(R.string.commission_rate_value, commissionRate * 100f + "%") + (customPrice.hasCustom(fromCurrency, toCurrency) ? " / " : "");
        }
        if (customPrice.hasCustom(fromCurrency, toCurrency))
            comments += getResources().getString(R.string.CustomPriceEquals, fromCurrency.code, formatAmount(convertAmount(1, false)), toCurrency.code);

        customPriceView.setText(comments);
    }
     public String formatAmount(double amount) {
        // Zero prices on either side can give NaN or infinity; both show as "0".
        if (Double.isInfinite(amount) || Double.isNaN(amount)) {
            return "0";
        }
        // Prices are floats: show the rate at a float's precision, 7 significant digits.
        return formatter.format(new BigDecimal(amount).round(new MathContext(7)));
    }

    public String getFromCode() {
        return fromCurrency.code;
    }

    public String getToCode() {
        return toCurrency.code;
    }

    /**
     * Only sets the fields: views and the conversion are left as they were.
     */
    public void setCurrencies(MyCurrency currency1, MyCurrency currency2) {
        this.fromCurrency = currency1;
        this.toCurrency = currency2;
    }

    public void selectFirstCurrency(MyCurrency o) {
        // selectedView must be set first, because setSelectedCurrency decides the side from it.
        selectedView = coin1View;
        setSelectedCurrency(o);
    }

    public void selectSecondCurrency(MyCurrency o) {
        selectedView = coin2View;
        setSelectedCurrency(o);
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Saved first, so loadSettings reads back the current quantity into the new views.
        saveSettings();
        LayoutInflater mInflater=(LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and swapped into the existing root, so the fragment keeps its
        // root view while the layout is rebuilt.
        View view = mInflater.inflate(R.layout.calculator_view,null);
        ViewGroup p = (ViewGroup) getView();
        p.removeAllViews();
        p.addView(view);
        p.invalidate();
        bindViews(view);
        loadSettings();
        updateConversion();
    }

    public void saveSettings(){
        // Stores the numeric quantity as text together with the keypad's raw text.
        AppPreferences.setQuantity(activity, String.valueOf(quantity),keyPad.getValue());
    }


}
