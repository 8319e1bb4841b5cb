package com.lansatia.common;

/**
 * Resource ids of the common library, named after the fields of {@link R} they stand for.
 */
public final class AppResources {

    public static final class StringResources {
        public static final int ChooseMailApp = R.string.ChooseMailApp;
        public static final int DeveloperMail = R.string.DeveloperMail;
        public static final int License = R.string.License;
        public static final int app_name = R.string.app_name;
        public static final int app_package = R.string.app_package;
        public static final int ga_trackingId = R.string.ga_trackingId;
        public static final int license_dont_allow = R.string.license_dont_allow;
        public static final int license_error = R.string.license_error;
        public static final int license_retry = R.string.license_retry;
        public static final int loading = R.string.loading;
        public static final int market = R.string.market;
        public static final int retry = R.string.retry;
    }

    public static final class LayoutResources {
        public static final int dialog_rate = R.layout.dialog_rate;
        public static final int user_feedback_view = R.layout.user_feedback_view;
    }

    public static final class IdResources {
        public static final int gf_cancel = R.id.gf_cancel;
        public static final int gf_feedback = R.id.gf_feedback;
        public static final int gf_send = R.id.gf_send;
        public static final int gf_send_screenshot = R.id.gf_send_screenshot;
        public static final int gf_send_system_info = R.id.gf_send_system_info;
        public static final int rate_dismiss = R.id.rate_dismiss;
        public static final int rate_no = R.id.rate_no;
        public static final int rate_yes = R.id.rate_yes;
    }

    public static final class DrawableResources {
        public static final int icon = R.drawable.icon;
    }
}
