/*
 * Base application that fills its injected fields through the subclass's component, records a
 * launch, and asks the ads policy to schedule a full-screen ad whenever tag data arrives while
 * some activity is counted as started. Activities report each start and stop: a start raises the
 * counts at once and schedules an ad after a background period, while a stop lowers activityCount
 * only after a delay. When that delayed count reaches zero the app is marked as backgrounded,
 * sticky EventBus events are cleared and any pending ad is cancelled.
 */
package com.lansatia.common.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.lansatia.common.di.AppComponent;
import com.lansatia.common.ads2.AdsPolicy;
import com.lansatia.common.ads2.Logger;
import com.lansatia.common.rate.Analytics;
import com.lansatia.common.rate.AnalyticsImpl;
import com.lansatia.common.gtm.TagData;
import com.lansatia.common.util.AppStateUtils;
import com.lansatia.common.util.TagStream;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Application logic
 * <p/>
 * 1. Injects application member dependencies.
 * 2. Creates analytics tracker
 * 3. Reacts to incoming gtm data.
 * 4. Keeps count of started activities.
 */
public abstract class LansatiaApplication extends Application {
    private static final String TAG = LansatiaApplication.class.getCanonicalName();
    /**
     * Delay before a stop counts, so switching between activities does not look like leaving.
     * Example: A stops and B starts 200 ms later; the count goes 1→2 on B's start, then 2→1 when
     * the timer fires, never 0.
     */
    private static final long TIMER_DELAY_MS = 1500L;
    private static LansatiaApplication instance;

    @Inject
    Logger tagDataSource;
    @Inject
    AdsPolicy sessionManager;

    private Analytics tracker;

    private int activityCount;
    private int lastActivityCount;

    public abstract TagStream getTagStream();

    public abstract boolean isPremium();

    public abstract AppComponent getComponent();

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        // The subclass component must be ready here; it fills tagDataSource and sessionManager,
        // which are used just below.
        getComponent().inject(this);
        tracker = new AnalyticsImpl(this);
        tracker.recordLaunch();

        // Errors and completion are ignored, so after an error no further tags schedule ads.
        tagDataSource
                .observeTagData()
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        onTagReceived((TagData) o);
                    }

                    public void onTagReceived(TagData tag) {
                        if (activityCount > 0) sessionManager.scheduleFullScreenAd();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //enable multidex
        MultiDex.install(this);
    }

    public static LansatiaApplication getInstance() {
        return instance;
    }

    public void onActivityStopped() {
        lastActivityCount--;
        // Each stop starts its own Timer, whose task changes activityCount on that timer's thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                activityCount--;
                // Clamped so that more stops than starts cannot drive the count below zero.
                if (activityCount < 0) activityCount = 0;
                Log.d(TAG, "Activity count decreased to: " + activityCount);
                if (activityCount == 0) {
                    AppStateUtils.setWasInBackground(LansatiaApplication.this, true);
                    EventBus.getDefault()
                            .removeAllStickyEvents();
                    sessionManager.cancelFullScreenAd();
                }
            }
        }, TIMER_DELAY_MS);
    }

    public void onActivityStarted() {
        activityCount++;
        lastActivityCount++;
        Log.d(TAG, "Activity count increase to: " + activityCount);
        // Only the first start after a background period schedules an ad; clearing the flag first
        // makes later starts skip this.
        if (AppStateUtils.wasInBackground(this)) {
            AppStateUtils.setWasInBackground(LansatiaApplication.this, false);
            AppStateUtils.onReturnedToForeground(this);
            sessionManager.scheduleFullScreenAd();
        }
    }

    public int getLastActivityCount() {
        return lastActivityCount;
    }

    /**
     * Wraps an earlier uncaught-exception handler; tracker is set only once onCreate has run.
     */
    public class CrashHandler implements Thread.UncaughtExceptionHandler {

        private Thread.UncaughtExceptionHandler defaultHandler;

        public CrashHandler(Thread.UncaughtExceptionHandler pDefaultHandler) {
            defaultHandler = pDefaultHandler;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // The crash is recorded first: the wrapped handler ends the process and never returns.
            tracker.recordCrash();
            defaultHandler.uncaughtException(t, e);
        }

    }
}
