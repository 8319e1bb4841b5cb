/*
 * Settings entry that records an analytics event when clicked and asks the application's ad
 * removal manager to start the purchase flow.
 */
package com.lansatia.android.currencycalculator.preference;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.lansatia.android.currencycalculator.ScreenController;
import com.lansatia.common.ads2.AnalyticsTracker;

import javax.inject.Inject;

/**
 * Starts the purchase of the ad removal from the settings screen that shows it.
 */
public class RemoveAdsPreference extends Preference {

    @Inject
    AnalyticsTracker tracker;

    public RemoveAdsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection runs in the constructor, so tracker is set before any click can arrive.
        ScreenController.getApplicationComponent().injectRemoveAdsPreference(this);
    }

    @Override
    protected void onClick() {
        tracker.trackEvent("remove_ads", "iab", "settings", "remove_ads_click");
        // The context has to be an Activity; a preference inflated with any other context makes
        // this cast throw.
        ScreenController.getApplicationComponent().adRemovalManager().launchPurchase((Activity) getContext());
    }
}
