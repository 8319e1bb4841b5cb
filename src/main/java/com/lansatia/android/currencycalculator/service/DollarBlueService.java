/*
 * Fetches a JSON price list through PriceUpdater.fetchUrl, passing an SSL socket factory that
 * trusts only a certificate bundled as a raw resource, and writes each entry's seller price into
 * the matching MyCurrency in the given vector. updateDollarBluePrice chains the fetch and the
 * parse; parsing indexes the vector by code, derives a code from each entry and updates lastPrice
 * in place. The result is true whenever some JSON text was fetched, even if it held no results.
 */
package com.lansatia.android.currencycalculator.service;

import android.content.Context;
import android.util.Log;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.data.PriceUpdater;
import com.lansatia.android.currencycalculator.data.model.DollarBlueResponse;
import com.lansatia.android.currencycalculator.data.model.MyCurrency;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Vector;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class DollarBlueService {
    private static final String DOLLAR_BLUE_URL = "https://www.kimonolabs.com/api/YOUR_API_ID?apikey=YOUR_API_KEY";

    private static final String TAG = DollarBlueService.class.getCanonicalName();

    public DollarBlueService() {
        super();
    }

    /**
     * Returns the parse result; the currencies are changed in place, so callers read the new
     * prices from the same vector.
     */
    public boolean updateDollarBluePrice(Context context, Vector<MyCurrency> mCurrencies) {
        boolean values = false;
        String jsonDollar = PriceUpdater.fetchUrl(DOLLAR_BLUE_URL, initSslContext(context));
        values = parseDollarBluePrice(jsonDollar, mCurrencies);
        return values;
    }

    private boolean parseDollarBluePrice(String jsonDollar, Vector<MyCurrency> mCurrencies) {
        boolean values = false;
        // for easy searches
        HashMap<String, MyCurrency> myCurrencyHashMap = new HashMap<>();
        for (MyCurrency myCurrency : mCurrencies) {
            myCurrencyHashMap.put(myCurrency.code, myCurrency);
        }
        Gson gson = new Gson();
        String currencyCode;
        float currencyPrice;
        // A null fetch result gives false; a non-null one gives true even when the JSON has no
        // results object.
        if (jsonDollar != null) {
            DollarBlueResponse dollarResponse = gson.fromJson(jsonDollar, DollarBlueResponse.class);
            if(dollarResponse != null && dollarResponse.results != null) {
                // Each entry's api must have at least three characters, or substring throws
                // StringIndexOutOfBoundsException; a later entry with the same derived code
                // overwrites an earlier price.
                for (DollarBlueResponse.DollarBlue dollar : dollarResponse.results.dollar) {
                    // The first three letters of api are uppercased and "B" is appended, so an api
                    // value "usd_x" maps to "USDB".
                    currencyCode = dollar.api.substring(0, 3).toUpperCase() + "B";
                    currencyPrice = Float.valueOf(dollar.seller);
                    // A code that is not held is skipped.
                    MyCurrency currency = myCurrencyHashMap.get(currencyCode);
                    if (currency != null) currency.lastPrice = currencyPrice;
                    Log.w(TAG, "parseDollarBluePrice " + currencyCode + ": " + currencyPrice);
                }
            }
            values = true;
        } else {
            Log.w(TAG, "parseDollarBluePrice: " + jsonDollar);
        }
        return values;
    }

    private SSLSocketFactory initSslContext(final Context context) {
        // Returns null if any step fails; the error is only logged here.
        SSLSocketFactory sSLSocketFactory = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream caInput = new BufferedInputStream(context.getResources().openRawResource(R.raw.kimonolabs));
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
                Log.i(TAG, "ca= " + "loaded");
            } finally {
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // An empty key store is initialized first so the single bundled CA can be added as
            // entry "ca".
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // The trust managers from this factory accept only chains issued by that one CA.
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            sSLSocketFactory = sslContext.getSocketFactory();
        } catch (Exception err) {
            Log.e(TAG, "initSslContext", err);
        }
        return sSLSocketFactory;
    }
}
