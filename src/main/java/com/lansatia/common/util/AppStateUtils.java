/*
 * Stores a background flag in the default shared preferences and passes launches and user actions
 * on to AnalyticsImpl for the rating rules. Each of those calls builds a new AnalyticsImpl on the
 * application context, so this class keeps no state of its own between calls.
 */
package com.lansatia.common.util;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.lansatia.common.rate.AnalyticsImpl;

/**
 * Foreground and background state of the app, kept in the default shared preferences.
 */
public class AppStateUtils {

    private static final String WAS_IN_BACKGROUND_KEY = "app_was_in_background";

    /**
     * True until first set, so the first start counts as coming to the foreground.
     */
    public static boolean wasInBackground(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(WAS_IN_BACKGROUND_KEY, true);
    }

    public static void setWasInBackground(Context context, boolean wasInBackground) {
        // commit writes synchronously, so a wasInBackground call right after this sees the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(WAS_IN_BACKGROUND_KEY, wasInBackground).commit();
    }

    /**
     * Counts a launch for the rating rules.
     */
    public static void onReturnedToForeground(Context context) {
        new AnalyticsImpl((Application) context.getApplicationContext()).recordLaunch();
    }

    /**
     * Counts the rating rules' second action.
     */
    public static void recordUserAction(Context context) {
        new AnalyticsImpl((Application) context.getApplicationContext()).onSecondAction();
    }
}
