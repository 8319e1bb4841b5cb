// Stands in for the core of the Crashlytics crash reporting kit. Here it logs the user
// identifier; nothing is kept or sent.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    private static final String TAG = "CrashlyticsCore";

    public void setUserIdentifier(String identifier) {
        Log.d(TAG, "setUserIdentifier " + identifier);
    }
}
