/*
 * Keeps launch, crash, action and rate-dialog timestamps and flags in default SharedPreferences,
 * and decides whether to ask for a rating. tryShowRate posts a RateEvent on the default EventBus
 * only when every condition holds. The dialog was never answered, the first launch is over two
 * days old, and no crash was recorded in the last ten days. The dialog was last shown over two
 * days ago, and at least one action was ever recorded. AnalyticsView writes SHOW_KEY and
 * LAST_SHOW_TIME_KEY from the dialog side.
 */
package com.lansatia.common.rate;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.greenrobot.eventbus.EventBus;

public class AnalyticsImpl implements Analytics{

    private static final String TAG = AnalyticsImpl.class.getCanonicalName();
    private static final String FIRST_LAUNCH_KEY = "app_rate_firts_launch";
    private static final String LAST_LAUNCH_KEY = "app_rate_last_launch";
    public static final String LAST_SHOW_TIME_KEY = "app_rate_lasttime_show";
    private static final String LAST_CRASH_KEY = "app_rate_last_crash";
    private static final String MAIN_ACTION_KEY = "app_main_action";
    public static final String SHOW_KEY = "app_rate_show";
    private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000;
    private static final String SECOND_ACTION_KEY = "app_second_action";

    private Context context;
    private SharedPreferences prefs;

    public AnalyticsImpl(Application application){
        context = application.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void recordLaunch() {
        SharedPreferences.Editor editor = prefs.edit();
        // Only the first call stores the first-launch time; 0 means it was never set.
        if(prefs.getLong(FIRST_LAUNCH_KEY, 0) == 0){
            editor.putLong(FIRST_LAUNCH_KEY, System.currentTimeMillis());
        }
        editor.putLong(LAST_LAUNCH_KEY, System.currentTimeMillis());
        editor.commit();
    }

    @Override
    public void recordCrash() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(LAST_CRASH_KEY, System.currentTimeMillis());
        editor.commit();
    }

    @Override
    public boolean onMainAction() {
        prefs.edit().putBoolean(MAIN_ACTION_KEY, true).commit();
        return tryShowRate();
    }

    @Override
    public void onSecondAction() {
        prefs.edit().putBoolean(SECOND_ACTION_KEY, true).commit();
        tryShowRate();
    }

    @Override
    public boolean tryShowRate() {
        // SHOW_KEY defaults to true and turns false once the user presses any dialog button, after
        // which this always returns false.
        boolean neverShown = prefs.getBoolean(SHOW_KEY, true);
        if(neverShown == false)return false;
        boolean notCrash = noRecentCrash();
        boolean rarely = wasNotShownRecently();
        boolean longuse = hasLaunchedLongAgo();
        boolean action1 = hasMainAction();
        boolean action2 = hasSecondAction();

        // Example: first launch three days ago, no crash, never shown, and only the second action
        // recorded gives true.
        boolean shouldBeShown = longuse && notCrash && rarely && (action1 || action2);

        if (shouldBeShown) {
            EventBus.getDefault().post(new RateEvent());
            return true;
        }

        return false;
    }



    private boolean hasLaunchedLongAgo() {
        // Defaulting to now makes a missing first launch count as recent, since the difference is
        // about 0.
        long first_launch_time = prefs.getLong(FIRST_LAUNCH_KEY, System.currentTimeMillis());
        if (System.currentTimeMillis() - first_launch_time > 2 * ONE_DAY_MS) {
            return true;
        }
        return false;
    }

    private boolean wasNotShownRecently() {
        // A 0 default makes a dialog that was never shown count as shown long ago; noRecentCrash
        // treats a missing crash the same way.
        long show_time = prefs.getLong(LAST_SHOW_TIME_KEY, 0);
        if (System.currentTimeMillis() - show_time > 2 * ONE_DAY_MS) {
            return true;
        }
        return false;
    }

    private boolean hasSecondAction(){
        return prefs.getBoolean(SECOND_ACTION_KEY, false);
    }

    private boolean hasMainAction() {
        return prefs.getBoolean(MAIN_ACTION_KEY, false);
    }

    private boolean noRecentCrash() {
        long crash_time = prefs.getLong(LAST_CRASH_KEY, 0);
        if (System.currentTimeMillis() - crash_time > 10 * ONE_DAY_MS) {
            return true;
        }
        return false;
    }


    public class RateEvent {
    }
}
