// Stands in for the store's billing service helper. Setup succeeds, the inventory is always
// empty (the user owns nothing), and with no store app here a purchase never completes.
package com.lansatia.common.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Each listener is posted to a main-thread Handler instead of being called inside the method that
 * took it, so the result arrives only after that method returns, and setup and inventory always
 * report code 0.
 */
public class BillingHelper {

    private static final String TAG = "BillingHelper";

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryListener {
        void onInventoryQueried(BillingResult result, Inventory inventory);
    }

    public interface ConsumeListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        log("startSetup");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new BillingResult(0, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryListener listener) {
        log("queryInventoryAsync");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInventoryQueried(new BillingResult(0, "Inventory refresh successful."),
                        new Inventory());
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final ConsumeListener listener, String payload) {
        log("launchPurchaseFlow " + sku);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(new BillingResult(3, "Billing service unavailable"), null);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        log("dispose");
    }

    private void log(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }
}
