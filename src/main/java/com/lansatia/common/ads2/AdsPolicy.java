/*
 * Declares the ad operations callers use: gating whether ads may show, banners, interstitials, a
 * timed full-screen ad countdown, and teardown.
 */
package com.lansatia.common.ads2;

import android.app.Activity;
import android.view.ViewGroup;

public interface AdsPolicy {

    boolean canShowAds();

    void scheduleFullScreenAd();

    void loadInterstitial(String adUnitId);

    void cancelFullScreenAd();

    void showBanner(ViewGroup banner, String adUnitId);

    boolean isAdLoaded();

    void attachActivity(Activity activity);

    void showInterstitial(String adUnitId);

    void destroyAds();
}
