/*
 * Loads a wiki page in a WebView by appending the path from the launching intent to the wiki base
 * string, with a feedback view showing a loading state while each page loads. PageWebViewClient
 * keeps every followed link inside the WebView and counts it in navigationDepth, which
 * onBackPressed uses to step back through the history before closing. Lifecycle hooks report start
 * and stop to the application and the analytics tracker, and a banner is placed when the ads
 * policy allows ads.
 */
package com.lansatia.android.currencycalculator.activitys;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.ScreenController;
import com.lansatia.android.currencycalculator.util.VersionUtil;
import com.lansatia.common.app.LansatiaApplication;
import com.lansatia.common.ads2.AdsPolicy;
import com.lansatia.common.ads2.AnalyticsTracker;
import com.lansatia.common.view.FeedbackView;

import javax.inject.Inject;

/**
 * An activity that displays a wiki page in a web view.
 */
public class WikiActivity extends FragmentActivity {

    public static final String EXTRA_URL = "extra_url";

    private static final String TAG = WikiActivity.class.getCanonicalName();

    @Inject AnalyticsTracker tracker;
    @Inject AdsPolicy adManager;

    private WebView webView;
    private FeedbackView feedbackView;
    /**
     * Counts link loads intercepted since the first page; each back press undoes one of them.
     */
    private int navigationDepth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wiki_view);

        // Injection runs before loadAd, which reads adManager.
        ScreenController.getApplicationComponent().injectWikiActivity(this);

        String url = getIntent().getStringExtra(EXTRA_URL);
        String baseUrl = getString(R.string.wiki_base_url);
        // No separator is inserted, so the extra must continue the base string directly; a missing
        // extra appends the text "null".
        url = baseUrl + url;
        feedbackView = (FeedbackView) findViewById(R.id.feedbackView);
        webView = (WebView) findViewById(R.id.wiki_web_view);
        webView.setWebViewClient(new PageWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);


        loadAd();
        setupActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        LansatiaApplication.getInstance().onActivityStarted();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LansatiaApplication.getInstance().onActivityStopped();
    }

    @Override
    protected void onStart() {
        super.onStart();
        tracker.trackActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        tracker.clearScreenName();
    }


    private void loadAd() {
        if (adManager.canShowAds()) {
            adManager.showBanner((ViewGroup) findViewById(R.id.page_view_adholder), getString(R.string.lansatia_ad_id));
        }
    }

    @TargetApi(11)
    private void setupActionBar() {
        VersionUtil.isHoneycombOrLater();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The home item closes the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Goes back in the web view history while a followed link remains to step back from,
     * otherwise closes the activity.
     */
    @Override
    public void onBackPressed() {
        // An interstitial is shown first when one is loaded, whether the press steps back in
        // history or closes.
        if (adManager.isAdLoaded()) adManager.showInterstitial(getString(R.string.lansatia_ad_interstitial_id));
        // A depth of 0 closes the activity; each intercepted load is one step back in the web view.
        if (navigationDepth > 0) {
            navigationDepth--;
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Increment the page depth
            navigationDepth++;
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The page is hidden behind the loading message until onPageFinished swaps them back.
            webView.setVisibility(View.GONE);
            feedbackView.setVisibility(View.VISIBLE);
            feedbackView.setMessageType(FeedbackView.TYPE_LOADING);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.setVisibility(View.VISIBLE);
            feedbackView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);

            // Errors are only logged here; the visibility of the views is left to the page
            // callbacks.
            Log.d(TAG, "Error code:" + errorCode + " description: " + description + " url: " + failingUrl);
        }
    }

    public static void start(Context context, String pageUrl) {
        // A null page path starts nothing; otherwise the path travels in EXTRA_URL.
        if (pageUrl != null) {
            Intent startIntent = new Intent(context, WikiActivity.class);
            startIntent.putExtra(EXTRA_URL, pageUrl);
            context.startActivity(startIntent);
        }
    }
}
