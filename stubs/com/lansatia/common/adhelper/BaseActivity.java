// Stands in for the ad network helper (a plain class despite its name). No ad ever loads here:
// showBanner puts a grey "Ad" placeholder in the container and the interstitial calls do nothing.
package com.lansatia.common.adhelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BaseActivity {

    private final Context context;
    private Activity activity;
    private TextView placeholder;

    public BaseActivity(Context context) {
        this.context = context;
    }

    public void showBanner(ViewGroup container, String adUnitId) {
        if (container == null) {
            return;
        }
        destroyAds();
        placeholder = new TextView(container.getContext());
        placeholder.setText("Ad");
        placeholder.setBackgroundColor(Color.GRAY);
        placeholder.setTextColor(Color.WHITE);
        container.removeAllViews();
        container.addView(placeholder);
        container.setVisibility(View.VISIBLE);
    }

    public void loadInterstitial(String adUnitId) {
    }

    public void showInterstitial(String adUnitId) {
    }

    public void scheduleFullScreenAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isInterstitialReady() {
        return false;
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void destroyAds() {
        if (placeholder != null && placeholder.getParent() instanceof ViewGroup) {
            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
        }
        placeholder = null;
    }
}
