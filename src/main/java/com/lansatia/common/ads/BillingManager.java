/*
 * Tracks whether the ad removal item remove_ads is owned and drives its purchase through
 * BillingHelper. The constructor starts helper setup; setupListener then triggers an inventory
 * query, and inventoryListener stores the owned state under iab_premium in private
 * SharedPreferences and posts a PremiumEvent on the default EventBus. launchPurchase starts the
 * purchase flow, the host activity must forward its result through handleActivityResult, and
 * purchaseListener records a successful remove_ads purchase and posts another PremiumEvent. The
 * setupFinished and setupSuccessful flags, written by these callbacks, decide what isAvailable,
 * isSupported and launchPurchase report or do.
 */
package com.lansatia.common.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.lansatia.common.R;
import com.lansatia.common.ads2.AnalyticsTracker;
import com.lansatia.common.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Wrapper around the billing helper.
 * Handles the ad removal upgrade.
 */
public class BillingManager implements AdRemovalManager{
    /**
     * Request code handed to launchPurchaseFlow for the purchase activity; the result only reaches
     * the helper when the activity passes it to handleActivityResult.
     */
    public static final int PURCHASE_REQUEST_CODE = 10001;
    private static final String TAG = BillingManager.class.getCanonicalName();
    private Context context;
    private AnalyticsTracker analytics;
    private BillingHelper billingHelper;
    private SharedPreferences prefs;
    /**
     * Becomes true once setup fails or the inventory query returns, so isAvailable can report true
     * even when billing is not usable.
     */
    private boolean setupFinished = false;
    /**
     * True only when the helper reported a successful setup; it gates launchPurchase and is what
     * isSupported returns.
     */
    private boolean setupSuccessful = false;
    /**
     * Last inventory handed back by the query, kept even when the query failed; getProductId reads
     * it, and it stays null until the query returns.
     */
    private Inventory inventory;
    private BillingHelper.OnSetupFinishedListener setupListener = new BillingHelper.OnSetupFinishedListener() {
        @Override
        public void onSetupFinished(BillingResult result) {
            Log.d(TAG, "Setup finished.");
            setupSuccessful = result.isSuccess();

            // A failed setup runs no inventory query, so this branch marks setup as finished
            // itself and tells subscribers the user is not premium.
            if (!setupSuccessful) {
                // Oh noes, there was a problem.
                setupFinished = true;
                EventBus.getDefault().post(new PremiumEvent(false));
                return;
            }

            if (billingHelper == null) return;

            Log.d(TAG, "Setup successful. Querying inventory.");
            // If queryInventoryAsync throws IllegalStateException, the exception is only logged,
            // setupFinished stays false and no PremiumEvent is posted.
            try {
                billingHelper.queryInventoryAsync(inventoryListener);
            } catch (IllegalStateException exception) {
                Crashlytics.logException(exception);
            }
        }
    };
    private static final String PREMIUM_KEY = "iab_premium";
    private static final String PREMIUM_SINCE_KEY = "iab_premium_since";
    private static final String PREFS_NAME = "iab_preference";
    /**
     * This is the listener that is called after we finish
     * Querying for the items for sale
     */
    private BillingHelper.QueryInventoryListener inventoryListener = new BillingHelper.QueryInventoryListener(){
        @Override
        public void onInventoryQueried(BillingResult result, Inventory inventory) {

            Log.d(TAG, "Query inventory finished.");
            // The inventory is stored and setup marked finished before any early return, so
            // isAvailable turns true even when the response was an error.
            BillingManager.this.inventory = inventory;
            setupFinished = true;

            if (billingHelper == null) return;

            // Is it a failure? (6: BILLING_RESPONSE_RESULT_ERROR)
            if (result.getResponse() == 6) {
                // On this response the stored iab_premium flag keeps its old value and no
                // PremiumEvent is posted.
                Log.d(TAG, "BILLING_RESPONSE_RESULT_ERROR");
                return;
            }
            // Starts false, so any unsuccessful result other than response 6 writes false to
            // iab_premium and posts a non-premium event.
            boolean purchased = false;
            if (result.isSuccess()) {
                Log.d(TAG, "Query inventory was successful.");

                // Check whether the ad removal item is owned.
                Purchase premiumPurchase = inventory.getPurchase("remove_ads");
                // A null purchase means no remove_ads purchase is in this inventory, which counts
                // as not premium.
                purchased = (premiumPurchase != null &&
                        validPurchase(premiumPurchase));
                Log.d(TAG, "User is " + (purchased ? "PREMIUM" : "NOT PREMIUM"));
            }
            // commit writes synchronously, so the flag is stored before subscribers handle the
            // event posted next.
            prefs.edit().putBoolean(PREMIUM_KEY, purchased).commit();
            EventBus.getDefault().post(new PremiumEvent(purchased));
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };
    /**
     * Callback for when a purchase is finished
     */
    private BillingHelper.ConsumeListener
            purchaseListener = new BillingHelper.ConsumeListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // Tracked before the null check, so every finished flow is counted whatever its
            // outcome.
            analytics.trackEvent("iab_service", "iab", null, "iab_finished");

            if (billingHelper == null) return;

            // On failure, or for a purchase of another sku, the flag stays unchanged and the event
            // posted below reports the previously stored state.
            if (result.isFailure()) {
                // on failure only the event below is posted
            }
            else if (validPurchase(purchase)) {
                Log.d(TAG, "Purchase successful.");

                if (purchase.getSku().equals("remove_ads")) {
                    // bought the premium upgrade!
                    Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                    // Only this path sets iab_premium to true after a purchase; the next
                    // isPurchased call also stamps iab_premium_since.
                    prefs.edit().putBoolean(PREMIUM_KEY, true).commit();
                    analytics.trackEvent("iab_service", "iab", null, "iab_purchased");
                }
            }
            // isPurchased reads the flag just written, so a successful remove_ads purchase is
            // reported as premium together with the result message.
            EventBus.getDefault().post(
                    new PremiumEvent(isPurchased(), result.getMessage()));
        }
    };

    public BillingManager(Application app, AnalyticsTracker analytics) {
        Log.d(TAG, "Creating IAB helper.");
        context = app;
        this.analytics = analytics;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The key given to the helper is the concatenation of two string resources, each passed
        // through a StringUtils decoder.
        billingHelper = new BillingHelper(context,
                StringUtils.decodeSecond(context.getString(R.string.key1)) +
                        StringUtils.decodeFirst(context.getString(R.string.key2)));


        // enable debug logging (for a production application, you should set this to false).
        billingHelper.enableDebugLogging(true);

        // Start setup; the specified listener will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        // Setup starts last, after prefs and the helper exist, because the listeners read both
        // once setup reports back.
        billingHelper.startSetup(setupListener);
    }

    boolean validPurchase(Purchase purchase) {
        // the payload is read but not checked
        purchase.verifyPayload();
        return true;
    }


    @Override
    public boolean isPurchased(){
        // The first call that finds the flag true while no since time is stored records the
        // current time under iab_premium_since, written asynchronously with apply.
        boolean purchased = prefs.getBoolean(PREMIUM_KEY, false);
        long since = prefs.getLong(PREMIUM_SINCE_KEY, 0);
        if (purchased && since <= 0)
            prefs.edit().putLong(
                    PREMIUM_SINCE_KEY, System.currentTimeMillis()).apply();
        return purchased;
    }

    @Override
    public long getExpiryTime() {
        // Returns the time isPurchased recorded when it first saw the premium flag set, or 0 if
        // none was recorded yet.
        return prefs.getLong(PREMIUM_SINCE_KEY, 0);
    }

    @Override
    public boolean isAvailable(){
        return setupFinished;
    }

    @Override
    public void launchPurchase(Activity activity){
        // Before a successful setup the call does nothing and posts no event.
        if (setupSuccessful) {
            billingHelper.dispose();
            // Starts the flow for remove_ads with an empty payload string; purchaseListener
            // receives the outcome.
            billingHelper.launchPurchaseFlow(activity,
                    "remove_ads", PURCHASE_REQUEST_CODE,
                    purchaseListener, "");
            analytics.trackEvent("iab_service", "iab", null, "iab_start");
        }
    }

    /**
     * Returns false when there is no helper; otherwise returns whatever the helper's
     * handleActivityResult returns.
     */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
        // Pass on the activity result to the helper for handling
        return billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data);
    }


    /**
     * Splits the input into two halves and decodes each of them.
     *
     * @param input encoded key
     * @return the two decoded halves
     */
    public final static String[] splitKeys(String input) {
        // Splits at length / 2, so an odd length gives the second half the extra character: for
        // length 7, key1 takes indexes 0 to 2 and key2 takes 3 to 6.
        String key1 = input.substring(0, input.length() / 2);
        String key2 = input.substring(input.length() / 2);
        // The first half goes through decodeFirst and the second through decodeSecond.
        key1 = StringUtils.decodeFirst(key1);
        key2 = StringUtils.decodeSecond(key2);
        return new String[]{key1, key2};
    }

    @Override
    public String getProductId() {
        // Returns the price string from the remove_ads listing, or null before the inventory query
        // returns or when that item has no details.
        if (inventory != null){
            SkuDetails details = inventory.getSkuDetails("remove_ads");
            if (details != null)
                return details.getPrice();
        }
        return null;
    }

    @Override
    public boolean isSupported(){
        return setupSuccessful;
    }

    /**
     * Event message class for event bus.
     */
    public class PremiumEvent{
        /**
         * Whether the ad removal item counted as owned when the event was posted.
         */
        public boolean premium;
        /**
         * Result message of a finished purchase; null for events built with the one-argument
         * constructor.
         */
        public String info;
        public PremiumEvent(boolean premium){
            this.premium = premium;
        }
        public PremiumEvent(boolean premium, String message){
            this.premium = premium;
            this.info = message;
        }
    }
}
