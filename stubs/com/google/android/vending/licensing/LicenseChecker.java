// Stands in for the store licence library's checker. There is no licence server here, so
// checkAccess always refuses: it posts dontAllow(NOT_LICENSED) to the main looper.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

    public LicenseChecker(Context context, Policy policy, String publicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }

    /**
     * Empty here; the library unbinds its licensing service.
     */
    public void onDestroy() {
    }
}
