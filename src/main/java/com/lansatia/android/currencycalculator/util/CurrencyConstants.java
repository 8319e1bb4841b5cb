/*
 * Shared constants: the preference file name and the keys used by AppPreferences, three small
 * integers, and durations in milliseconds.
 */
package com.lansatia.android.currencycalculator.util;

public class CurrencyConstants {

   public static final int VALUE_ONE = 1;
   public static final int VALUE_TWO = 2;
   public static final int VALUE_THREE = 3;

   public static final String SETTINGS_NAME = "CurrencySettings";
   public static final String KEY_SYMBOL_1 = "currency_symbol_1";
   public static final String KEY_SYMBOL_2 = "currency_symbol_2";
   public static final String KEY_QUANTITY = "str_quantity";
   public static final String KEY_CUSTOM_COEF = "custom_coef";
   public static final String KEY_PAD_QUANTITY = "key_pad_quantity";
   public static final String KEY_LAST_UPDATE = "last_update";
   public static final String KEY_AUTOUPDATE = "autoupdate";
   public static final String KEY_UPDATE_FREQUENCY = "updatefrec";
   public static final String KEY_DISPLAY_DECIMALS = "displaydecimals";
   public static final String KEY_MILES_INDICATOR = "milesindicator";
   public static final String KEY_EXCHANGE_RATE = "exchange_rate";
   public static final String KEY_CUSTOM_PRICE = "custom_price";

   /**
    * The 1000L literal makes the product a long: 24 * 60 * 60 = 86,400, times 1000 gives
    * 86,400,000.
    */
   public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
   /**
    * Thirty days is 2,592,000,000 ms, above Integer.MAX_VALUE, so these must stay long; the year
    * is a flat 365 days, 31,536,000,000 ms.
    */
   public static final long THIRTY_DAYS_MILLIS = 30 * ONE_DAY_MILLIS;
   public static final long ONE_YEAR_MILLIS = 365 * ONE_DAY_MILLIS;

}
