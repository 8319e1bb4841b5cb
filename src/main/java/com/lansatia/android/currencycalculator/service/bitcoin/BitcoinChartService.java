/*
 * Fetches a JSON array of market entries from a fixed URL, finds the entry whose symbol equals
 * DEFAULT_SYMBOL, and stores the reciprocal of its average price in the given currency.
 * updateBTCPrice fetches the text through PriceUpdater and returns the boolean from parseBtcPrice.
 * A null response, no matching entry or a JSON error all give false and leave the currency
 * untouched.
 */
package com.lansatia.android.currencycalculator.service.bitcoin;

import android.util.Log;

import com.lansatia.android.currencycalculator.data.PriceUpdater;
import com.lansatia.android.currencycalculator.data.model.MyCurrency;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * USD/BTC pairs of various markets are provided, but currently only value from
 * Mt Gox is used.
 */
public class BitcoinChartService implements BitcoinService {

    private static final String BITCOIN_CHART_URL = "http://bitcoincharts.com/t/markets.json";

    private static final String DEFAULT_SYMBOL = "mtgoxUSD";

    private static final String SYMBOL_FIELD = "symbol";
    private static final String AVG_FIELD = "avg";

    private static final String TAG = BitcoinChartService.class.getCanonicalName();

    @Override
    public boolean updateBTCPrice(MyCurrency c) {
        String content = PriceUpdater.fetchUrl(BITCOIN_CHART_URL);
        return parseBtcPrice(content, c);
    }

    private boolean parseBtcPrice(String content, MyCurrency c) {
        double price = 0;
        boolean result = false;

        try {
            if (content != null) {
                JSONArray jsonArray = new JSONArray(content);
                // Entries are scanned in order and the first match wins; an entry with no symbol
                // gets an empty string from optString, so it never matches.
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Find the JSON object for specific market:
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String symbol = obj.optString(SYMBOL_FIELD);
                    if (DEFAULT_SYMBOL.equals(symbol)) {

                        // A missing or null average throws, so no price is stored and false
                        // is returned.
                        price = obj.getDouble(AVG_FIELD);

                        // The price is stored as its reciprocal: an average of 500 gives lastPrice
                        // 1 / 500 = 0.002.
                        c.lastPrice = 1 / ((float) price);
                        result = true;

                        break;
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "parseBtcPrice", e);
        }

        // Logged on every path, so on failure it shows 0.
        Log.i(TAG, "Last BTC price: " + price);

        return result;
    }
}
