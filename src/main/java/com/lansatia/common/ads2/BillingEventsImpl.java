/*
 * Gates ad operations on the premium flag and the ad-removal purchase, and hands the actual ad
 * work to a BaseActivity helper built from the context. The banner, interstitial, load and
 * readiness methods check canShowAds first, while attachActivity and destroyAds pass straight
 * through. The full-screen countdown reads its delay from the tag data supplied by the Logger.
 * When the countdown fires, it posts a sticky Sentinel on the default EventBus, so subscribers
 * that register later still receive it.
 */
package com.lansatia.common.ads2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lansatia.common.adhelper.BaseActivity;
import com.lansatia.common.ads.AdRemovalManager;
import com.lansatia.common.app.LansatiaApplication;
import com.lansatia.common.gtm.TagAdData;
import com.lansatia.common.misc.Sentinel;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class BillingEventsImpl implements AdsPolicy {

    private static final String TAG = BillingEventsImpl.class.getCanonicalName();
    AdRemovalManager adConfig;
    Logger tagRepository;
    BaseActivity adHelper;

    /**
     * Non-null only while a countdown is pending. cancelFullScreenAd sets it to null, and the task
     * re-checks it before posting, so a cancelled countdown posts nothing.
     */
    Timer countDownTimer;

    public BillingEventsImpl(Context context, AdRemovalManager adConfig, Logger tagRepository) {
        this.adConfig = adConfig;
        this.tagRepository = tagRepository;
        adHelper = new BaseActivity(context);
    }

    @Override
    public boolean canShowAds() {
        // Premium users never see ads, whatever the purchase state.
        if (LansatiaApplication.getInstance().isPremium()) {
            return false;
        }

        return !adConfig.isPurchased();
    }

    @Override
    public synchronized void scheduleFullScreenAd() {
        Log.d(TAG, "startFullScreenAdCountDown");

        if (canShowAds()) {
            TagAdData tagAdData = tagRepository.getTagAdData();
            if (tagAdData == null) {
                Log.e(TAG, "startFullScreenAdCountDown tagAdData IS NULL");
            } else {
                // The delay is in milliseconds, as Timer.schedule expects. Zero or negative skips
                // scheduling, since Timer rejects negative delays; for example, 30000 posts the
                // event after 30 seconds.
                final long time = tagAdData.getFullScreenAd().getShowTime();
                Log.d(TAG, "startFullScreenAdCountDown time " + time);
                if (time > 0) {

                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (countDownTimer != null) {
                                Log.d(TAG, "startFullScreenAdCountDown send Event");
                                EventBus.getDefault().postSticky(new Sentinel());
                            }
                        }
                    };

                    // A countdown still pending from an earlier call is replaced.
                    if (countDownTimer != null) countDownTimer.cancel();
                    countDownTimer = new Timer();
                    countDownTimer.schedule(timerTask, time);
                }
                Log.d(TAG, "startFullScreenAdCountDown in " + time);
            }
        }
    }

    @Override
    public void cancelFullScreenAd() {
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void showBanner(ViewGroup banner, String adUnitId) {
        if (canShowAds()) {
            adHelper.showBanner(banner, adUnitId);
        } else {
            // With ads off, the banner container is hidden so it takes no layout space.
            if (banner != null) {
                banner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showInterstitial(String adUnitId) {
        if (canShowAds()) {
            adHelper.showInterstitial(adUnitId);
        }
    }

    @Override
    public void loadInterstitial(String adUnitId) {
        if (canShowAds()) {
            // Loads only while the helper reports no loaded ad, and calls the helper's
            // scheduleFullScreenAd right after starting the load.
            if (!adHelper.isAdLoaded()) {
                adHelper.loadInterstitial(adUnitId);
                adHelper.scheduleFullScreenAd();
            }
        }
    }

    @Override
    public boolean isAdLoaded() {
        // True only when ads are allowed, the helper reports a loaded ad, and the interstitial
        // itself is ready.
        return canShowAds() && adHelper.isAdLoaded() ? adHelper.isInterstitialReady() : false;
    }

    @Override
    public void attachActivity(Activity activity) {
        adHelper.attachActivity(activity);
    }

    @Override
    public void destroyAds() {
        adHelper.destroyAds();
    }
}
