/*
 * Shows the app's preference screen from R.xml.settings and hands the feedback, share and comment
 * preferences this activity to act from. It keeps the commission-rate title in step with the
 * stored rate through the RateListener callback. onCreate injects dependencies before the ads
 * check that may drop the remove-ads entry, and onPostCreate then adds a toolbar whose navigation
 * button closes the screen. Resume and pause report to the application, purchase results go to the
 * ad removal manager, and a back press may show an interstitial first.
 */
package com.lansatia.android.currencycalculator.activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.ScreenController;
import com.lansatia.android.currencycalculator.preference.CommentPreference;
import com.lansatia.android.currencycalculator.preference.FeedbackPreference;
import com.lansatia.android.currencycalculator.preference.SharePreference;
import com.lansatia.android.currencycalculator.util.AppPreferences;
import com.lansatia.android.currencycalculator.views.RatePickerPreference;
import com.lansatia.common.app.LansatiaApplication;
import com.lansatia.common.ads2.AdsPolicy;
import com.lansatia.common.ads2.AnalyticsTracker;

import javax.inject.Inject;

public class SettingsActivity extends PreferenceActivity implements RatePickerPreference.RateListener {

    @Inject AnalyticsTracker tracker;
    @Inject AdsPolicy adManager;

    private final String exchangeRateKey = "exchange_rate";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before adManager is read below and before tracker is used in
        // onResume; otherwise both fields are still null.
        ScreenController.getApplicationComponent().injectSettingsActivity(this);

        // The preferences must be loaded before any findPreference call; each cast below expects
        // the XML to declare that key with that class.
        addPreferencesFromResource(R.xml.settings);

        //get the instance of the feedback preference and set the activity to send the feedback from
        FeedbackPreference feedbackPreference = (FeedbackPreference) findPreference("feedback");
        feedbackPreference.setActivity(this);

        // get the instance of the share preference and set the activity you want to share from
        SharePreference sharePreference = (SharePreference)findPreference("share");
        sharePreference.setActivity(this);

        //get the instance of the comment preference and set the activity you want to rate from
        CommentPreference commentPreference = (CommentPreference) findPreference("comment");
        commentPreference.setActivity((this));

        RatePickerPreference exchangeRatePrefs = (RatePickerPreference) findPreference(exchangeRateKey);
        exchangeRatePrefs.setRateListener(this);

        // Sets the title once at start so the stored rate shows before any change is made.
        updateCommissionRateTitle();

        // Hide the remove ads preference when ads are disabled
        if (!adManager.canShowAds()) {
            // Removal goes through the parent category, so the removeads key has to sit under
            // other_category.
            PreferenceCategory otherCategory = (PreferenceCategory) findPreference("other_category");
            otherCategory.removePreference(findPreference("removeads"));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Toolbar toolbar;
        // From API 14 on, the list view is three parents below the root LinearLayout, and the
        // toolbar is inserted at index 0 so it sits above the list.
        if (Build.VERSION.SDK_INT >= 14) {
            LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
            LayoutInflater inflater = LayoutInflater.from(this);
            toolbar = (Toolbar) inflater.inflate(R.layout.settings_toolbar, root, false);
            root.addView(toolbar, 0);
        } else {
            // On older versions the content root is rebuilt: the list is taken out, given top
            // padding equal to the toolbar height and re-added, and the toolbar is added last so
            // it covers the padded strip.
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
            ListView content = (ListView) root.getChildAt(0);
            root.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            toolbar = (Toolbar) inflater.inflate(R.layout.settings_toolbar, root, false);
            int height;
            TypedValue tv = new TypedValue();
            // The height comes from the theme's actionBarSize; the fallback reads the freshly
            // inflated toolbar, which has not been laid out yet, so the list gets a padding of 0.
            if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            } else {
                height = toolbar.getHeight();
            }
            content.setPadding(0, height, 0, 0);
            root.addView(content);
            root.addView(toolbar);
        }

        // The toolbar's navigation icon ends this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is tracked under the activity's canonical class name each time it comes to
        // the front.
        tracker.trackScreen(SettingsActivity.class.getCanonicalName());
        LansatiaApplication.getInstance().onActivityStarted();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LansatiaApplication.getInstance().onActivityStopped();
    }

    /**
     * Rebuilds the title from the stored rate, e.g. a stored 2.5 becomes "2.5%" inside the
     * commission_rate_value string.
     */
    public void updateCommissionRateTitle() {
        float commissionRatePercentage = AppPreferences.getExchangeRate(this);
        findPreference(exchangeRateKey).setTitle(getString(R.string.commission_rate_value,
                commissionRatePercentage + "%"));
    }

    @Override
    public void onRateChanged(float newRate) {
        // The new value is re-read from storage rather than taken from newRate, so the preference
        // must have saved it before calling back.
        updateCommissionRateTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase flow of the remove-ads preference reports back here.
        ScreenController.getApplicationComponent().adRemovalManager().handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An interstitial is requested only when one has loaded; the back navigation below runs
        // either way.
        if (adManager.isAdLoaded()) adManager.showInterstitial(getString(R.string.lansatia_ad_interstitial_id));
        super.onBackPressed();
    }
}
