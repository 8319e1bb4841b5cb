// Stands in for the Crashlytics crash reporting kit. Here it only writes exceptions to the log;
// nothing is sent.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public final CrashlyticsCore core = new CrashlyticsCore();

    public Crashlytics() {
    }

    public static Crashlytics getInstance() {
        return Fabric.getKit();
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
