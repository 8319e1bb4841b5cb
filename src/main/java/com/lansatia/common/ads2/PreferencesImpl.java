/*
 * Sends analytics to both a Google Analytics tracker and Firebase Analytics. The constructor
 * creates the tracker from the ga_trackingId string, enables advertising ID collection and at once
 * sends three Information events with the OS version, model and device. trackEvent sends the same
 * category, label and action to both back ends, and trackScreen adds a Firebase track_screen event
 * to the screen view hit. Exception and timing reports go to Google Analytics only.
 */
package com.lansatia.common.ads2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.lansatia.common.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public class PreferencesImpl implements AnalyticsTracker {

    private static final String TAG = PreferencesImpl.class.getCanonicalName();

    /**
     * Only APP_TRACKER is ever put in this map, and nothing in this class reads it back.
     */
    private HashMap<TrackerType, Tracker> trackers = new HashMap<>();

    private FirebaseAnalytics firebaseAnalytics;

    private Tracker tracker;

    @SuppressLint("MissingPermission")
    public PreferencesImpl(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        initTrackers(context);

    }

    @SuppressLint("MissingPermission")
    private void initTrackers(Context context) {
        tracker = GoogleAnalytics.getInstance(context).newTracker(context.getString(R.string.ga_trackingId));
        tracker.enableAdvertisingIdCollection(true);
        trackers.put(TrackerType.APP_TRACKER, tracker);

        sendHit("Information", "version", Build.VERSION.RELEASE);
        sendHit("Information", "model", Build.MODEL);
        sendHit("Information", "device", Build.DEVICE);
    }

    /**
     * Every Google Analytics event hit goes through here, on the single app tracker.
     */
    private void sendHit(String category, String label, String action) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }


    @Override
    public void trackEvent(String eventName, String category, String label, String action) {
        sendHit(category, label, action);
        logFirebaseEvent(eventName, category, label, action);
    }

    @Override
    public void trackScreen(String screenName) {
        Log.d(TAG, "track screen name: " + screenName);
        // The screen name is set on the tracker first, so this screen view hit and later hits
        // carry it until clearScreenName resets it to null.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        firebaseAnalytics.logEvent("track_screen", bundle);
    }

    @Override
    public void trackActivity(Activity activity) {
        // The activity's simple class name, for example MainActivity, becomes the screen name.
        trackScreen(activity.getClass().getSimpleName());
    }

    @Override
    public void clearScreenName() {
        tracker.setScreenName(null);
    }

    @Override
    public void trackException(Context context, Exception e) {
        // Builds the description from the current thread name and the exception, and reports it as
        // non-fatal.
        tracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(context, null).getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
    }

    @Override
    public void trackTiming(String category, long time, String name) {
        // The time is sent as the timing value in the caller's units, and the label is left unset.
        tracker.send(
                new HitBuilders.TimingBuilder()
                        .setCategory(category)
                        .setValue(time)
                        .setVariable(name)
                        .setLabel(null)
                        .build());
    }


    public Tracker getTracker() {
        return tracker;
    }

    public enum TrackerType {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER

    }

    /**
     * eventName becomes the Firebase event name, with category, label and action attached as
     * string parameters.
     */
    public void logFirebaseEvent(String eventName, String category, String label, String action) {
        Bundle event = new Bundle();
        event.putString("category", category);
        event.putString("label", label);
        event.putString("action", action);
        firebaseAnalytics.logEvent(eventName, event);
    }
}
