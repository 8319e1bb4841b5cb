package com.lansatia.common.license;

import android.app.Activity;
import android.provider.Settings;

import com.lansatia.common.AppResources;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class LicenseManager implements LicenseCallback.RetryListener {

    private static final String LICENSE_PUBLIC_KEY = "YOUR_LICENSE_PUBLIC_KEY";
    // Replace with the app's own salt
    private static final byte[] OBFUSCATION_SALT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private Activity activity;
    private LicenseChecker licenseChecker;

    public LicenseManager(Activity activity) {
        this.activity = activity;
    }

    public void checkLicense() {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        licenseChecker = new LicenseChecker(activity,
                new ServerManagedPolicy(activity, new AESObfuscator(OBFUSCATION_SALT, activity.getResources().getString(AppResources.StringResources.app_package), androidId)),
                LICENSE_PUBLIC_KEY);
        licenseChecker.checkAccess(new LicenseCallback(activity, this));
    }

    @Override
    public void retry() {
        checkLicense();
    }

    /**
     * Call only after checkLicense, since licenseChecker is null until then; it releases the
     * checker's licensing service connection.
     */
    public void destroy() {
        licenseChecker.onDestroy();
    }

}
