/*
 * Static accessors over two preference stores: a private file named by
 * CurrencyConstants.SETTINGS_NAME for symbols, quantities, the coefficient and the last-update
 * time, and the default shared preferences for user options and the custom price. Each getter
 * supplies its own default when a key is absent, and each setter writes with commit, which saves
 * before returning. A key written to one store cannot be read through the other.
 */
package com.lansatia.android.currencycalculator.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lansatia.android.currencycalculator.data.model.CustomPrice;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class AppPreferences {
   private static final String TAG = AppPreferences.class.getCanonicalName();

   public static SharedPreferences getSettings(Context context) {
      return context.getSharedPreferences(CurrencyConstants.SETTINGS_NAME, Context.MODE_PRIVATE);
   }

   public static long getLastUpdate(Context context) {
      // Returns 0 until setLastUpdate has been called.
      return getSettings(context).getLong(CurrencyConstants.KEY_LAST_UPDATE, 0);
   }

   public static void setLastUpdate(Context context, long value) {
      getSettings(context).edit().putLong(CurrencyConstants.KEY_LAST_UPDATE, value).commit();
   }

   public static String getSymbol1(Context context) {
      return getSettings(context).getString(CurrencyConstants.KEY_SYMBOL_1, "USD");
   }

   public static String getSymbol2(Context context) {
      return getSettings(context).getString(CurrencyConstants.KEY_SYMBOL_2, "EUR");
   }

   /**
    * Both symbols go through one editor and one commit, so they are saved together.
    */
   public static void setSymbols(Context context, String symbol1, String symbol2) {
      SharedPreferences.Editor editor = getSettings(context).edit();
      editor.putString(CurrencyConstants.KEY_SYMBOL_1, symbol1);
      editor.putString(CurrencyConstants.KEY_SYMBOL_2, symbol2);
      editor.commit();
   }

   public static String getQuantity(Context context) {
      return getSettings(context).getString(CurrencyConstants.KEY_QUANTITY, "1");
   }

   public static void setCustomCoef(Context context, float value) {
      SharedPreferences.Editor editor = getSettings(context).edit();
      editor.putFloat(CurrencyConstants.KEY_CUSTOM_COEF, value);
      editor.commit();
   }

   public static float getCustomCoef(Context context) {
      return getSettings(context).getFloat(CurrencyConstants.KEY_CUSTOM_COEF, 1f);
   }

   /**
    * Both values are saved in one commit; only quantity has a getter here.
    */
   public static void setQuantity(Context context, String quantity, String padQuantity) {
      SharedPreferences.Editor editor = getSettings(context).edit();
      editor.putString(CurrencyConstants.KEY_QUANTITY, quantity);
      editor.putString(CurrencyConstants.KEY_PAD_QUANTITY, padQuantity);
      editor.commit();
   }

   public static SharedPreferences getDefaultSettings(Context context) {
      return PreferenceManager.getDefaultSharedPreferences(context);
   }

   public static boolean isAutoUpdate(Context context) {
      return getDefaultSettings(context).getBoolean(CurrencyConstants.KEY_AUTOUPDATE, true);
   }

   public static int getUpdateFrequency(Context context) {
      // The option is stored as a string and parsed here; the default "0" gives 0, and a stored
      // value that is not an integer makes parseInt throw NumberFormatException.
      return Integer.parseInt(getDefaultSettings(context).getString(CurrencyConstants.KEY_UPDATE_FREQUENCY, "0"));
   }

   public static int getDisplayDecimals(Context context) {
      return Integer.parseInt(getDefaultSettings(context).getString(
            CurrencyConstants.KEY_DISPLAY_DECIMALS, "3"));
   }

   public static boolean isMilesIndicator(Context context) {
      return getDefaultSettings(context).getBoolean(CurrencyConstants.KEY_MILES_INDICATOR, true);
   }

   public static float getExchangeRate(Context context) {
      // Returns 0 when no rate has been stored.
      return getDefaultSettings(context).getFloat(CurrencyConstants.KEY_EXCHANGE_RATE, 0);
   }

   public static void setCustomPrice(Context context, CustomPrice coef) {
      // A null price is ignored, leaving any stored JSON in place.
      if (coef != null) {
         Gson gson = new Gson();
         String result = gson.toJson(coef);
         getDefaultSettings(context).edit().putString(CurrencyConstants.KEY_CUSTOM_PRICE, result).commit();
      }
   }

   public static CustomPrice getCustomPrice(Context context) {
      CustomPrice customPrice = null;
      // When nothing is stored, the JSON fails to parse, or Gson yields null, the result falls
      // back to a CustomPrice built with 0f, so callers never get null.
      String result = getDefaultSettings(context).getString(CurrencyConstants.KEY_CUSTOM_PRICE, null);
      if (result != null) {
         try {
            Gson gson = new Gson();
            customPrice = gson.fromJson(result, CustomPrice.class);
         } catch (JsonSyntaxException e) {
            Log.e(TAG, "getCustomCurrencyOne", e);
         }

      }

      if (customPrice == null) {
         customPrice = new CustomPrice(0f);
      }

      return customPrice;
   }
}
