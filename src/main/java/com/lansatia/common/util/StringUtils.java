/*
 * Reads the device's Android ID, which also serves as the user id, and offers four methods that
 * pass key parts through.
 */
package com.lansatia.common.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Device identifiers, and the key parts that callers pass through before use.
 */
public class StringUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the same value as getDeviceId, so the user id changes whenever the Android ID does.
     */
    public static String getUserId(Context context) {
        return getDeviceId(context);
    }

    /**
     * The key parts are handed back as given.
     */
    public static String decodeFirst(String value) {
        return value;
    }

    public static String decodeSecond(String value) {
        return value;
    }

    public static String decodeKey(String value) {
        return value;
    }

    public static String decodeSecret(String value) {
        return value;
    }
}
