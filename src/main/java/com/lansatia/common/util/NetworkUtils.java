/*
 * Reports whether a network is connected, using the application's ConnectivityManager.
 */
package com.lansatia.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lansatia.common.app.LansatiaApplication;

public class NetworkUtils {

    /**
     * True when the application's connectivity service reports a connected network.
     */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) LansatiaApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the info is null, which counts as disconnected, and
        // LansatiaApplication.getInstance has to be set before this runs.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
