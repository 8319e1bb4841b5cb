/*
 * Copies the resource ids of the common library's R into constants, grouped in nested classes by
 * kind of resource.
 */
package com.lansatia.common;

/**
 * Resource ids of the common library, named after the fields of {@link R} they stand for.
 */
public final class AppResources {

    /**
     * Each constant holds the id of the string field that has the same name.
     */
    public static final class StringResources {
        public static final int License = R.string.License;
        public static final int app_package = R.string.app_package;
        public static final int license_dont_allow = R.string.license_dont_allow;
        public static final int license_error = R.string.license_error;
        public static final int license_retry = R.string.license_retry;
        public static final int market = R.string.market;
        public static final int retry = R.string.retry;
    }

    public static final class DrawableResources {
        public static final int icon = R.drawable.icon;
    }
}
