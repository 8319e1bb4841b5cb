/*
 * Callback that is invoked when a full-screen ad has been dismissed.
 */
package com.lansatia.common.listener.ads;

public interface FullScreenAdListener {

    void onAdDismissed();
}
