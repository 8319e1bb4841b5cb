package com.lansatia.android.currencycalculator.service.bitcoin;

import android.util.Log;

import com.lansatia.android.currencycalculator.data.PriceUpdater;
import com.lansatia.android.currencycalculator.data.model.MyCurrency;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockChainService implements BitcoinService {

    private static final String BLOCK_CHAIN_URL = "https://blockchain.info/es/ticker";

    // only USD is used
    private static final String USD_FIELD = "USD";
    private static final String LAST_FIELD = "last";

    private static final String TAG = BlockChainService.class.getCanonicalName();

    @Override
    public boolean updateBTCPrice(MyCurrency c) {
        String content = PriceUpdater.fetchUrl(BLOCK_CHAIN_URL);
        return parseBtcPrice(content, c);
    }

    /**
     * Reads the "last" value under the "USD" key of the ticker object. A missing USD object or
     * last value throws, which is logged and gives false. Null content or a null currency only
     * logs a warning.
     */
    private boolean parseBtcPrice(String content, MyCurrency c) {
        double price = 0;
        boolean result = false;

        try {
            if (content != null && c != null) {
                JSONObject object = new JSONObject(content);
                JSONObject usdObj = object.getJSONObject(USD_FIELD);
                price = usdObj.getDouble(LAST_FIELD);
                // Stores the same reciprocal as the other service, so a last of 40000 stores
                // 0.000025.
                c.lastPrice = 1 / ((float) price);
                result = true;
            } else {
                Log.w(TAG, "requestData: " + content + " Currency: " + c);
            }

        } catch (JSONException e) {
            Log.e(TAG, "parseBtcPrice", e);
        }

        Log.i(TAG, "Last BTC price: " + price);

        return result;
    }
}
