/*
 * Handles an install broadcast by queuing a CurrencyService run and, when a referrer extra is
 * present, using it to choose the two currencies stored in AppPreferences. The referrer is
 * URL-decoded and read as a query string for the onboarding_from_x and onboarding_to_x keys. Each
 * value is kept only if the CurrencyDatabase finds it; otherwise the stored symbol stays. A final
 * check keeps the pair from naming the same currency twice before both symbols are saved.
 */
package com.lansatia.android.currencycalculator.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.lansatia.android.currencycalculator.data.CurrencyDatabase;
import com.lansatia.android.currencycalculator.data.model.MyCurrency;
import com.lansatia.android.currencycalculator.service.CurrencyService;
import com.lansatia.android.currencycalculator.util.AppPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

public class InstallReceiver extends BroadcastReceiver {
    private static final String ONBOARDING_FROM_KEY = "onboarding_from_x";
    private static final String ONBOARDING_TO_KEY = "onboarding_to_x";
    private static final String CONVERT_PREFIX = "convert_";
    private static final String TAG = InstallReceiver.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // The refresh is queued with job id 1 and an empty intent on every broadcast, whether or
        // not a referrer arrives.
        JobIntentService.enqueueWork(context, CurrencyService.class, 1, new Intent());
        String referrer = "";
        Bundle extras = intent.getExtras();

        if (extras != null) {
            referrer = extras.getString("referrer");
            if (referrer != null) {
                handleReferrer(context, referrer);
            }
        }

        Log.d(TAG, "InstallReceiver: referrer is -> " + referrer);
    }

    private void handleReferrer(Context context, String referrer) {
        String referrerDecode = null;
        try {
            // On failure referrerDecode stays null, so the sanitizer parses "?null", finds neither
            // key, and the stored symbols are kept.
            referrerDecode = URLDecoder.decode(referrer, "UTF-8");
            Log.d(TAG, "InstallReceiver: decode referrer is -> " + referrerDecode);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.e(TAG, "analizeReferrer", e);
            Crashlytics.logException(e);
        }

        // The leading "?" makes the decoded text parse as a query; for example
        // onboarding_from_x=eur&onboarding_to_x=gbp gives from "eur" and to "gbp".
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer("?" + referrerDecode);
        String from = sanitizer.getValue(ONBOARDING_FROM_KEY);
        String to = sanitizer.getValue(ONBOARDING_TO_KEY);

        Log.d(TAG, "Onboarding from: " + from + " to: " + to);

        CurrencyDatabase currencyDatabase = CurrencyDatabase.getInstance(context);
        String fromCode = AppPreferences.getSymbol1(context);
        String toCode = AppPreferences.getSymbol2(context);

        if (from != null) {
            // Locale.US keeps uppercasing independent of the device locale, so "eur" becomes "EUR"
            // before the lookup.
            MyCurrency myCurrency = currencyDatabase.getCurrency(from.toUpperCase(Locale.US));
            if (myCurrency != null) {
                fromCode = myCurrency.code;
            }
        }
        if (to != null) {
            MyCurrency myCurrency = currencyDatabase.getCurrency(to.toUpperCase(Locale.US));
            if (myCurrency != null) {
                toCode = myCurrency.code;
            }
        }

        // Avoid converting a currency into itself
        if(fromCode != null && fromCode.equals(toCode)) {
            // Example: both JPY turns toCode into USD; both USD turns toCode into EUR.
            if ("USD".equals(toCode)) {
                toCode = "EUR";
            } else {
                toCode = "USD";
            }
        }

        AppPreferences.setSymbols(context, fromCode, toCode);
    }
}
