// Stands in for the core of the Crashlytics crash reporting kit. Here it keeps the user
// identifier and logs it; nothing is sent.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    private static final String TAG = "CrashlyticsCore";

    private String userIdentifier;

    public void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.d(TAG, "setUserIdentifier " + identifier);
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }
}
