/*
 * Gson model of the ad settings inside TagData; fullScreenAd is null when the configuration has no
 * such object.
 */
package com.lansatia.common.gtm;

/**
 * Ad part of the tag configuration.
 */
public class TagAdData {

    private FullScreenAd fullScreenAd;

    public FullScreenAd getFullScreenAd() {
        return fullScreenAd;
    }

    public static class FullScreenAd {
        /**
         * Delay in milliseconds before the full-screen ad is offered.
         */
        private long showTime;

        /**
         * Returns 0 when the configuration sets no showTime, because a long field defaults to 0.
         */
        public long getShowTime() {
            return showTime;
        }
    }
}
