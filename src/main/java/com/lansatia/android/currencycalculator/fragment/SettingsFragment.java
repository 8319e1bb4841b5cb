/*
 * Builds the settings screen from R.xml.settings and hands the host activity to the feedback,
 * share and comment preferences. Injection through the app component fills tracker and adsPolicy
 * in onCreate, and it runs before adsPolicy decides whether the remove-ads entry is dropped. The
 * exchange-rate entry's title shows the saved rate and is rewritten whenever RatePickerPreference
 * reports a change. Each onResume reports the screen to the tracker.
 */
package com.lansatia.android.currencycalculator.fragment;

import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.ScreenController;
import com.lansatia.android.currencycalculator.preference.CommentPreference;
import com.lansatia.android.currencycalculator.preference.FeedbackPreference;
import com.lansatia.android.currencycalculator.preference.SharePreference;
import com.lansatia.android.currencycalculator.util.AppPreferences;
import com.lansatia.android.currencycalculator.views.RatePickerPreference;
import com.lansatia.common.ads2.AdsPolicy;
import com.lansatia.common.ads2.AnalyticsTracker;

import javax.inject.Inject;

public class SettingsFragment extends PreferenceFragment implements RatePickerPreference.RateListener {

    @Inject
    AnalyticsTracker tracker;

    @Inject
    AdsPolicy adsPolicy;

    private final String exchangeRateKey = "exchange_rate";

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findPreference calls below. A key not yet added returns null, and
        // the setActivity calls would then throw.
        addPreferencesFromResource(R.xml.settings);

        ScreenController.getInstance()
                .getAppComponent()
                .injectSettingsFragment(this);

        FeedbackPreference feedback = (FeedbackPreference) findPreference("feedback");
        feedback.setActivity(getActivity());
        SharePreference share = (SharePreference) findPreference("share");
        share.setActivity(getActivity());
        CommentPreference comment = (CommentPreference) findPreference("comment");
        comment.setActivity(getActivity());

        RatePickerPreference ratePickerPreference = (RatePickerPreference) findPreference(exchangeRateKey);
        ratePickerPreference.setRateListener(this);

        updateRateTitle();

        // Runs after injection, which is what fills adsPolicy.
        if (!adsPolicy.canShowAds()) {
            // remove the remove-ads preference
            PreferenceCategory category = (PreferenceCategory) findPreference("other_category");
            category.removePreference(findPreference("removeads"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.trackScreen(SettingsFragment.class.getCanonicalName());
    }

    /**
     * Reads the rate from AppPreferences and appends a percent sign: a rate of 1.5 passes "1.5%"
     * into the commission_rate_value string.
     */
    public void updateRateTitle() {
        float exchangeRate = AppPreferences.getExchangeRate(getActivity());
        findPreference(exchangeRateKey)
                .setTitle(getString(R.string.commission_rate_value, exchangeRate + "%"));
    }

    @Override
    public void onRateChanged(float rate) {
        updateRateTitle();
    }

}
