/*
 * Declares analytics reporting of named events, screen views, timings and non-fatal exceptions,
 * plus clearing the current screen name.
 */
package com.lansatia.common.ads2;

import android.app.Activity;
import android.content.Context;

public interface AnalyticsTracker {

    void trackEvent(String eventName, String category, String label, String action);

    void trackScreen(String screenName);

    void trackActivity(Activity activity);

    void clearScreenName();

    void trackTiming(String category, long time, String name);

    void trackException(Context context, Exception e);
}
